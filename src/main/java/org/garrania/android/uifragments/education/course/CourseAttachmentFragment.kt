/*
 * Lets the user add, view and remove attachments for the current course wizard step. onLoad binds
 * the presenter's attachment list to a RecyclerView. The add button opens a popup menu, which
 * reports the chosen action through a ResultReceiver and then starts either a file picker or the
 * camera. onActivityResult removes the popup's back-stack entry and, on success, sortByRequestCode
 * encodes the result as Base64, builds a CourseAttachment and hands it to the presenter, after
 * which the adapter is reloaded from presenter.attachments. Tapping an item shows a bottom sheet
 * with view, cancel and delete actions.
 */
package org.garrania.android.uifragments.education.course

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.ResultReceiver
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.education.course.CourseAttachment
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.recyclerview.education.course.CourseAttachmentAdapter
import org.garrania.android.uifragments.common.PopupMenuWithImages
import org.garrania.android.uifragments.provider.education.course.ViewAttachment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.toByte64

class CourseAttachmentFragment(coursePresenter: CoursePresenter): CourseFragment(coursePresenter) {

    private lateinit var _mAdapter : CourseAttachmentAdapter

    /**
     * Request codes for startActivityForResult; onActivityResult and sortByRequestCode use them to
     * tell camera results from file results, so the two values only need to differ.
     */
    private val _image  : Int = 9999
    private val _file  : Int = 2222

    init {
        presenter = coursePresenter
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_course_attachment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        onLoad()
    }

    private fun onLoad(){
        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title
        // The presenter owns the list: after every add or remove, itemSource is reassigned from
        // presenter.attachments and the whole adapter is refreshed.
        _mAdapter = CourseAttachmentAdapter(presenter.attachments) { showBottomSheetDialog (it) }
        requireView().findViewById<RecyclerView>(R.id.course_attachment_recyclerview).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = _mAdapter
        }

        requireView().findViewById<Button>(R.id.course_attachment_add_button).setOnClickListener {
            addAttachment ()
        }

        requireView().findViewById<Button>(R.id.course_attachment_continue_button).setOnClickListener {
            super.next()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This runs before the result check, so the popup menu's back-stack entry is removed even
        // when the user cancels the picker or the camera.
        parentFragmentManager.popBackStackImmediate()
        if (resultCode == Activity.RESULT_OK && data != null) {
            sortByRequestCode (requestCode, data)
        }
    }

    private fun addAttachment () {
        val actions = mutableListOf(
            Pair(first = "Browse", second = R.drawable.ic_more),
            Pair(first = "Take Photo", second = R.drawable.ic_camera)
        )
        
        // The popup sends the chosen action's drawable id as the result code, so the when matches
        // on actions[i].second; for example, picking "Take Photo" sends R.drawable.ic_camera and
        // calls takePic. With a null handler, onReceiveResult runs on the thread that sends the
        // result.
        val resultReceived = object: ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                super.onReceiveResult(resultCode, resultData)
                when (resultCode){
                    actions[0].second -> browseForFile()
                    actions[1].second -> takePic()
                }
            }
        }
        
        // The transaction is pushed on the back stack so that onActivityResult can pop it, and
        // commitAllowingStateLoss lets it go through even after the fragment's state has been
        // saved.
        parentFragmentManager.beginTransaction().add(R.id.primary_container, PopupMenuWithImages.getInstance(actions.toTypedArray(), resultReceived)).addToBackStack("").commitAllowingStateLoss()
    }

    fun browseForFile () {
        // Let the user pick a file of one of the allowed attachment MIME types
        val photoPickerIntent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, resources.getStringArray(
            R.array.mime_types_attachment
        ))

        startActivityForResult(photoPickerIntent, _file) // result handled in onActivityResult
    }

    fun takePic() {

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity returns null when no app can handle the capture intent; in that case
        // nothing starts and no result arrives.
        takePictureIntent.resolveActivity(requireActivity().packageManager)?.also {
            startActivityForResult(takePictureIntent, _image)
        }
    }

    private fun sortByRequestCode(requestCode: Int, data: Intent) {
        // Each early return leaves the whole method, not just the when, so a result without
        // extras, without a "data" entry or without a usable URI adds nothing. For the camera, the
        // "data" extra holds the bitmap that toByte64 encodes.
        val returnValue = when (requestCode) {
            _image -> {
                val b = data.extras ?: return
                val imgBit = b["data"] ?: return
                (imgBit as Bitmap).toByte64()
            }
            _file -> {
                val uri = UtilFunctions.uriFromIntent(data, requireContext(), R.array.mime_types_attachment) ?: return
                UtilFunctions.uriToBase64(uri)
            } else -> return
        }

        // Camera results are always labelled image/jpeg. For files, the type comes from the
        // content resolver and can be null. Unknown request codes have already returned above, so
        // the else branch is never reached.
        val mimeType : String? = when (requestCode) {
            _image -> { "image/jpeg" }
            _file -> {
                (requireContext().contentResolver.getType(data.data ?: return))
            } // mime type
            else -> { "" }
        }

        // Camera shots always get the name "photo.jpg", while picked files take their name from
        // the URI. mimeType!! throws if the resolver returned no type.
        val model = CourseAttachment(
            0,
            if (requestCode == _image) "photo.jpg" else UtilFunctions.getFileName(data.data ?: return),
            mimeType!!,
            returnValue,
            null,
            true
        )

        presenter.addAttachment(model)
        _mAdapter.itemSource = presenter.attachments
        _mAdapter.notifyDataSetChanged()
    }







    /**
     * Every item reuses one bottom-sheet view. Each call replaces its three click listeners, so
     * they act on the most recently tapped attachment.
     */
    private fun showBottomSheetDialog (attachment: CourseAttachment) {
        requireView().findViewById<LinearLayout>(R.id.course_attachment_bottom_sheet).visibility = View.VISIBLE

        // View Attachment
        requireView().findViewById<LinearLayout>(R.id.attachment_bottom_view).setOnClickListener {
            addFragment(ViewAttachment.getInstance(attachment), "COURSE_ATTACHMENT_VIEW")
            requireView().findViewById<LinearLayout>(R.id.course_attachment_bottom_sheet).visibility = View.GONE
        }

        // Cancel dialog box
        requireView().findViewById<LinearLayout>(R.id.attachment_bottom_cancel).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.course_attachment_bottom_sheet).visibility = View.GONE
        }

        // Delete Attachment
        requireView().findViewById<LinearLayout>(R.id.attachment_bottom_delete).setOnClickListener {
            // Show Dialogue
            AlertUtil.present(requireContext(), attachment.name, "Are you sure you want to remove this attachment?",
                "No", { requireView().findViewById<LinearLayout>(R.id.course_attachment_bottom_sheet).visibility = View.GONE },
                "Yes", {
                    // Deleting hides the sheet first, then removes the attachment through the
                    // presenter and rebuilds the list the same way as after adding.
                    requireView().findViewById<LinearLayout>(R.id.course_attachment_bottom_sheet).visibility = View.GONE
                    presenter.removeAttachment(attachment)
                    _mAdapter.itemSource = presenter.attachments
                    _mAdapter.notifyDataSetChanged()
                })
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
