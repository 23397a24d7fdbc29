/*
 * Lists saved notification templates from the activity-shared view model and lets each row be
 * edited or deleted. Rows report clicks through a DualEventListeners callback that carries a
 * position and a type. Type 1 opens the creation screen in template-edit mode, and type 2 shows a
 * delete confirmation dialog. The dialog's answer arrives over EventBus as a
 * DeleteConfirmationEvent, which is received only between onStart and onStop and is matched by
 * request code before the view model deletes the template. A successful delete shows the returned
 * message and fetches the list again, which redraws it.
 */
package com.talnenia.connect.admin.views.notification.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.chate.connect.R
import com.talnenia.connect.admin.model.notification.RespTemplateNotifications
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.admin.views.notification.activity.CreateNotificationActivity
import com.talnenia.connect.admin.views.notification.adapter.TemplateNotificationAdapter
import com.talnenia.connect.admin.views.notification.viewmodel.NotificationsListViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.connect.utils.events.DeleteConfirmationEvent
import kotlinx.android.synthetic.main.fragment_template_notifications.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class TemplateNotificationsFragment : Fragment() {
    private val notificationViewModel: NotificationsListViewModel by sharedViewModel()
    private val utils: Utils by inject()
    /**
     * Tags confirmations started here; onDeleteConfirmationEvent ignores events carrying any other
     * code.
     */
    private val DELETE_REQUEST_CODE = 1003

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_template_notifications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        setupObservers()
        notificationViewModel.fetchTemplateNotifications()
    }

    private fun setupUI(){
        // Disabled so the swipe layout only shows loading from templateListLoader and cannot be
        // pulled by the user.
        srlTemplate.isEnabled=false
        srlTemplate.setColorSchemeColors(resources.getColor(R.color.mainblue))
    }

    private fun setupObservers(){
        notificationViewModel.templateList.observe(viewLifecycleOwner, Observer {
            // A null list is treated as empty, which shows the empty-state layout.
            setupRV(it ?: emptyList())
        })
        notificationViewModel.templateListLoader.observe(viewLifecycleOwner, Observer {
            srlTemplate.isRefreshing = it
        })
        notificationViewModel.templateListError.observe(viewLifecycleOwner, Observer {
            utils.showError(it)
        })
        notificationViewModel.deleteTemplateNotification.observe(viewLifecycleOwner, Observer {
            // A null message shows as an empty string. The refetch then drops the deleted template
            // from the list.
            utils.showMessage(it.message ?: "")
            notificationViewModel.fetchTemplateNotifications()
        })
        notificationViewModel.deleteTemplateNotificationError.observe(viewLifecycleOwner, Observer {
            utils.showError(it)
        })
    }

    private fun setupRV(list: List<RespTemplateNotifications>){
        if(list.isEmpty()){
            ViewUtils.show(llNoNotifications)
            ViewUtils.hide(rvNotifications)
        }else{
            ViewUtils.hide(llNoNotifications)
            ViewUtils.show(rvNotifications)

            val listeners = object : DualEventListeners {
                // position indexes the list captured by this listener, and that same list feeds
                // the adapter built below, so the two stay in step.
                override fun click(position: Int, type: Int) {
                    when(type){
                        1->{
                            val intent = Intent(requireContext(), CreateNotificationActivity::class.java)
                            intent.putExtra("mode", "mode_template_edit")
                            // Passes the template's id and stored object so the edit screen can
                            // load it.
                            intent.putExtra("request_id", list[position]._id)
                            intent.putExtra("notification_object", list[position].notificationObject)
                            startActivity(intent)
                        }
                        2->{
                            // A null id is sent as an empty string. Using childFragmentManager
                            // ties the dialog to this fragment.
                            DeleteConfirmationFragment.newInstance(list[position]._id ?: "",DELETE_REQUEST_CODE).show(childFragmentManager, "delete_confirmation")

                        }
                    }
                }
            }

            rvNotifications.apply {
                adapter = TemplateNotificationAdapter(list, requireContext(), listeners)
            }
        }
    }
    /**
     * No threadMode is given, so EventBus delivers on the posting thread. Delivery happens only
     * while this fragment is registered between onStart and onStop.
     */
    @Subscribe
    fun onDeleteConfirmationEvent(event: DeleteConfirmationEvent) {
        if (event.requestCode == DELETE_REQUEST_CODE) {
            notificationViewModel.deleteNotificationTemplate(event.id)
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop so registrations never overlap, because EventBus rejects registering
        // the same subscriber twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on fragment destruction, not view destruction, and acts on the activity-scoped view
        // model shared with the sent-notifications fragment.
        notificationViewModel.disposeElements()
    }
}
