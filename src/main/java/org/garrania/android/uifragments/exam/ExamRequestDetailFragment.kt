/*
 * Displays read-only details of one ExamRequest, following the same pattern as the exam detail
 * screen. getInstance stores the request in the arguments Bundle under a private key;
 * onViewCreated reads it back, sets the title and back button, and then copies each field into its
 * text view. Every field is written unconditionally, with no sections shown or hidden. Some values
 * are plain properties, while level, schedule, host and the contact lines are computed by
 * ExamRequest methods.
 */
package org.garrania.android.uifragments.exam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import org.garrania.android.R
import org.garrania.android.models.exam.ExamRequest

class ExamRequestDetailFragment : Fragment() {

    companion object {
        const val Tag = "EXAM_REQUEST_DETAILS_TAG"

        /**
         * Key shared by getInstance and onViewCreated; renaming only one side makes the read in
         * onViewCreated fail.
         */
        private const val EXAM_REQUEST = "EXAM_REQUEST"

        /**
         * Stores the request in the arguments so it survives the framework recreating the fragment
         * through its no-argument constructor.
         */
        fun getInstance(examRequest: ExamRequest): ExamRequestDetailFragment {
            val fragment = ExamRequestDetailFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXAM_REQUEST, examRequest)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in onViewCreated, so it is not available in onCreateView or earlier.
     */
    private lateinit var _examRequest: ExamRequest

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container.
        return inflater.inflate(R.layout.fragment_exam_request_details, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was created without arguments or without this key, so it has to
        // come from getInstance.
        _examRequest = requireArguments().getParcelable(EXAM_REQUEST)!!

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text =
            getString(R.string.examination)

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack)
            .setOnClickListener {
                // Only returns to the previous screen when this fragment's transaction was added
                // to the back stack.
                parentFragmentManager.popBackStack()
            }

        val examId = requireView().findViewById<TextView>(R.id.exam_id)
        // The TextView text setter accepts any CharSequence, so each value is shown exactly as the
        // request holds it, with no extra formatting here.
        examId.text = _examRequest.id

        val examLevel = requireView().findViewById<TextView>(R.id.exam_levels)
        examLevel.text = _examRequest.level()

        val examType = requireView().findViewById<TextView>(R.id.exam_type)
        examType.text = _examRequest.type

        val examSchedule = requireView().findViewById<TextView>(R.id.exam_schedule)
        examSchedule.text = _examRequest.schedule()

        val examHost = requireView().findViewById<TextView>(R.id.exam_host)
        examHost.text = _examRequest.host()

        val examRequester = requireView().findViewById<TextView>(R.id.exam_requester)
        examRequester.text = _examRequest.requester

        val examNremtRep = requireView().findViewById<TextView>(R.id.exam_nremt_representative)
        examNremtRep.text = _examRequest.nremtRep()

        val examMedicalDirector = requireView().findViewById<TextView>(R.id.exam_physician_md)
        examMedicalDirector.text = _examRequest.medicalDirector()

        val examSiteCoordinator = requireView().findViewById<TextView>(R.id.exam_site_coordinator)
        examSiteCoordinator.text = _examRequest.siteCoordinator()

        val examReservationCoordinator =
            requireView().findViewById<TextView>(R.id.exam_reservation_coordinator)
        examReservationCoordinator.text = _examRequest.reservationCoordinator()

        val examDate = requireView().findViewById<TextView>(R.id.exam_date)
        examDate.text = _examRequest.date

        val examTime = requireView().findViewById<TextView>(R.id.exam_time)
        examTime.text = _examRequest.time
    }
}
