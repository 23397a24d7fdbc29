/*
 * Shows the sent notifications held in a view model shared with the host activity, and opens the
 * creation screen from a floating button. When the view is created, the fragment wires the button,
 * subscribes to the list, loader and error streams, then asks the view model to fetch. The
 * observers are bound to the view lifecycle, so they stop when the view goes away while the shared
 * view model keeps its data. An empty or null list swaps the RecyclerView for an empty-state
 * layout.
 */
package com.talnenia.connect.admin.views.notification.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chate.connect.R
import com.talnenia.connect.admin.model.notification.RespSentNotifications
import com.talnenia.connect.admin.views.notification.activity.CreateNotificationActivity
import com.talnenia.connect.admin.views.notification.adapter.SentNotificationAdapter
import com.talnenia.connect.admin.views.notification.viewmodel.NotificationsListViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import kotlinx.android.synthetic.main.fragment_sent_notifications.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SentNotificationsFragment : Fragment() {
    /**
     * Scoped to the host activity, so sibling fragments using sharedViewModel get this same
     * instance.
     */
    private val notificationViewModel: NotificationsListViewModel by sharedViewModel()
    private val utils: Utils by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_sent_notifications, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        setupObservers()
        // Runs on every view creation, such as a return from the back stack, so the list is
        // reloaded each time.
        notificationViewModel.fetchSentNotifications()
    }

    private fun setupUI(){
        fabCreateNotification.setOnClickListener {
            val intent = Intent(requireContext(), CreateNotificationActivity::class.java)
            // Selects the creation path; TemplateNotificationsFragment sends mode_template_edit
            // plus an id and object instead.
            intent.putExtra("mode", "mode_create")
            startActivity(intent)
        }
        // The swipe layout serves only as a loading spinner driven by sentListLoader, and
        // disabling it stops pull-to-refresh.
        srlSent.isEnabled=false
        srlSent.setColorSchemeColors(resources.getColor(R.color.mainblue))
    }

    private fun setupObservers(){
        notificationViewModel.sentList.observe(viewLifecycleOwner, Observer {
            // A null emission counts as an empty list and so shows the empty-state view.
            setupRV(it ?: emptyList())
        })
        notificationViewModel.sentListLoader.observe(viewLifecycleOwner, Observer {
            srlSent.isRefreshing = it
        })
        notificationViewModel.sentListError.observe(viewLifecycleOwner, Observer {
            utils.showError(it)
        })
    }

    private fun setupRV(list: List<RespSentNotifications>) {
        if(list.isEmpty()){
            ViewUtils.show(llNoNotifications)
            ViewUtils.hide(rvNotifications)
        }else{
            ViewUtils.hide(llNoNotifications)
            ViewUtils.show(rvNotifications)


            rvNotifications.apply {
                // A fresh adapter is built from the whole list on each non-empty emission.
                adapter = SentNotificationAdapter(list, requireContext())

                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // dy is the vertical scroll change. For example, dy = 12 shrinks an
                        // extended button, dy = -5 re-extends a shrunk one, and dy = 0 leaves it
                        // as is.
                        super.onScrolled(recyclerView, dx, dy)
                        // Shrink FAB when scrolling down
                        if (dy > 0 && fabCreateNotification.isExtended()) {
                            fabCreateNotification.shrink()
                        }
                        // Extend FAB when scrolling up
                        else if (dy < 0 && !fabCreateNotification.isExtended()) {
                            fabCreateNotification.extend()
                        }
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on fragment destruction, not view destruction, and acts on the activity-scoped view
        // model that other fragments also use.
        notificationViewModel.disposeElements()
    }
}
