/*
 * Bottom sheet that lets the user choose a notification banner image, either from a list supplied
 * by the shared CreateNotificationViewModel or by picking a picture on the device. A dropdown
 * switches between the two panels and reports the chosen source to the view model. The list panel
 * is rebuilt whenever the view model publishes banners, and tapping one stores its link and closes
 * the sheet. Picking from the device only launches the system gallery through the activity; the
 * sheet then waits for EventBus events flagged 44 to report success or an error and close.
 */
package com.talnenia.connect.admin.views.notification.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.chate.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.notification.adapter.NotificationImageBannerAdapter
import com.talnenia.connect.admin.views.notification.viewmodel.CreateNotificationViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.ViewUtils
import com.talnenia.connect.utils.events.DismissEvent
import com.talnenia.connect.utils.events.ErrorEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ImageBannerSelectFragment : RoundedBottomSheetDialogFragment() {

    /**
     * Koin scopes this view model to the host activity, so the link and source set here are seen
     * by other screens that use the same activity's instance.
     */
    private val notificationViewModel by sharedViewModel<CreateNotificationViewModel>()
    private val utils by inject<Utils>()

    /**
     * The display labels are also the values compared in the text watcher and passed to
     * setImageSource, so renaming one changes what the view model receives.
     */
    private val sources = arrayOf("Our Collection", "Upload from device")
    private var selectedSource:String = sources[0]

    companion object {
        fun newInstance() = ImageBannerSelectFragment()
        /**
         * Because the intent is started from the activity rather than this fragment, the pick
         * result is delivered to the host activity's onActivityResult.
         */
        const val REQUEST_CODE_PICK_IMAGE = 1001
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification_banner_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            requireContext(),
            R.layout.dropdown_menu_popup_item,
            sources
        )
        view.findViewById<AutoCompleteTextView>(R.id.actvType).setAdapter(adapter)
        // Passing false keeps the dropdown's filter popup from opening. The text is set before
        // setupUI adds its watcher, so this initial value is never sent to the view model.
        view.findViewById<AutoCompleteTextView>(R.id.actvType).setText(sources[0],false)
        setupUI()
        setupObservers()
    }

    private fun setupUI() {
        requireView().findViewById<TextView>(R.id.actvType).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Runs on every text change, including a dropdown choice. Text that matches neither
            // label leaves both panels as they are but is still passed to setImageSource.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                selectedSource = s.toString()
                if(selectedSource == sources[0]) {
                    ViewUtils.show(requireView().findViewById<View>(R.id.llRv))
                    ViewUtils.hide(requireView().findViewById<View>(R.id.llUploadContainer))
                }
                else if(selectedSource == sources[1]){
                    ViewUtils.hide(requireView().findViewById<View>(R.id.llRv))
                    ViewUtils.show(requireView().findViewById<View>(R.id.llUploadContainer))
                }
                notificationViewModel.setImageSource(selectedSource)
            }

            override fun afterTextChanged(s: Editable?) {}


        })

        val uploadContainer = requireView().findViewById<View>(R.id.llUpload)

        // Make the upload box half as tall as it is wide, once its width is known
        if(ViewCompat.isLaidOut(uploadContainer) && !uploadContainer.isLayoutRequested) {

            // Until the view is measured its width reads as 0, hence the check above. Example: a
            // measured width of 600 px gives a height of 300 px.
            uploadContainer.layoutParams = uploadContainer.layoutParams.apply {
                height = uploadContainer.width / 2
            }
        }
        else{
            uploadContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removing the listener first limits the resize to the first layout pass
                    // instead of repeating it on every later layout change.
                    v.removeOnLayoutChangeListener(this)
                    requireView().findViewById<View>(R.id.llUpload).layoutParams = requireView().findViewById<View>(R.id.llUpload).layoutParams.apply {
                        height = v.width / 2
                    }
                }
            })
        }

        requireView().findViewById<LinearLayout>(R.id.llUpload).setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            requireActivity().startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE)
        }

    }

    private fun setupObservers() {
        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed and
        // attached again for a new view.
        notificationViewModel.imageBannersList.observe(viewLifecycleOwner) {
            setupRV(it)
        }


        notificationViewModel.imageUploadLoader.observe(viewLifecycleOwner){
            requireView().findViewById<View>(R.id.pbUpload).visibility = if(it) View.VISIBLE else View.GONE
        }
    }

    private fun setupRV(list:List<String>){
        // An empty list shows the empty-state message and builds no adapter.
        if(list.isEmpty())
            ViewUtils.show(requireView().findViewById<View>(R.id.llNoItemError))
        else {
            ViewUtils.hide(requireView().findViewById<View>(R.id.llNoItemError))
            requireView().findViewById<RecyclerView>(R.id.rvBanners).adapter =
                NotificationImageBannerAdapter(list, requireContext(), object : EventListeners {
                    override fun click(pos: Int) {
                        // Indexes the list captured when this adapter was built, so pos refers to
                        // the same list shown on screen.
                        notificationViewModel.setImageLink(list[pos])
                        dismiss()
                    }
                })
        }
    }

    @Subscribe
    fun onDismissEvent(event: DismissEvent) {
        // Only events with flag 44 are handled here; events with any other flag are ignored by
        // this sheet.
        if (event.flag == 44) {
            utils.showMessage("Image uploaded")
            dismiss()
        }
    }

    @Subscribe
    fun onErrorEvent(event: ErrorEvent) {
        if (event.flag == 44) {
            utils.showError(event.msg)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Because the sheet subscribes only between onStart and onStop, events posted while it is
        // stopped do not reach it.
        EventBus.getDefault().register(this)
    }
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
