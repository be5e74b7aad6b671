/*
 * Displays read-only details of one Exam that is passed in through the fragment arguments.
 * getInstance stores the exam in a Bundle under a private key, and onViewCreated reads it back,
 * sets the title bar and back button, and copies the exam's properties and helper-method results
 * into the layout's text views. The paramedic and AEMT fee sections appear only when the exam's
 * levels list has a level with that name, compared case-insensitively; otherwise they are hidden.
 * The fragment has to be built with getInstance, because onViewCreated fails when the exam
 * argument is absent.
 */
package org.garrania.android.uifragments.exam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment

import java.util.Locale

import org.garrania.android.R
import org.garrania.android.models.exam.Exam
import org.garrania.android.models.exam.ExamLevel
import org.garrania.android.recyclerview.exam.ExamDetailAdapter

class ExamDetailFragment : Fragment() {

    companion object {
        const val Tag = "EXAM_DETAILS_TAG"

        /**
         * Bundle key used both to write the exam in getInstance and to read it in onViewCreated,
         * so the two must stay identical.
         */
        private const val EXAM = "EXAM"

        /**
         * Passes the exam through the arguments Bundle rather than a constructor parameter,
         * because the framework restores arguments when it recreates the fragment but calls only
         * the no-argument constructor.
         */
        fun getInstance(exam: Exam): ExamDetailFragment {
            val fragment = ExamDetailFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXAM, exam)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mAdapter: ExamDetailAdapter? = null

    /**
     * Set at the start of onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _exam: Exam

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_exam_details, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws IllegalStateException when no arguments were set, and !! throws
        // when the key holds nothing, so a fragment not created through getInstance crashes here.
        _exam = requireArguments().getParcelable(EXAM)!!

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text =
            getString(R.string.examination)

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack)
            .setOnClickListener {
                // Popping the parent manager's back stack only leaves this screen if the
                // transaction that showed this fragment was added to the back stack.
                parentFragmentManager.popBackStack()
            }

        val examLevel = requireView().findViewById<TextView>(R.id.exam_levels)
        examLevel.text = _exam.level()

        val examHost = requireView().findViewById<TextView>(R.id.exam_host)
        examHost.text = _exam.host()

        val examNremtRep = requireView().findViewById<TextView>(R.id.exam_nremt_representative)
        examNremtRep.text = _exam.nremtRep()

        val examSchedule = requireView().findViewById<TextView>(R.id.exam_schedule)
        examSchedule.text = _exam.schedule

        val examMedicalDirector = requireView().findViewById<TextView>(R.id.exam_physician_md)
        examMedicalDirector.text = _exam.medicalDirector()

        val examSiteCoordinator = requireView().findViewById<TextView>(R.id.exam_site_coordinator)
        examSiteCoordinator.text = _exam.siteCoordinator()

        val examReservationCoordinator =
            requireView().findViewById<TextView>(R.id.exam_reservation_coordinator)
        examReservationCoordinator.text = _exam.reservationCoordinator()

        val examDate = requireView().findViewById<TextView>(R.id.exam_date)
        examDate.text = _exam.date

        val examAddress = requireView().findViewById<TextView>(R.id.exam_location)
        examAddress.text = _exam.address.addressLine()

        val examLunch = requireView().findViewById<TextView>(R.id.exam_lunch)
        examLunch.text = _exam.lunch()

        val examWebsite = requireView().findViewById<TextView>(R.id.exam_website)
        examWebsite.text = _exam.website()

        // Names are lowercased with Locale.ROOT, so "Paramedic" and "PARAMEDIC" both match and
        // device-locale case rules have no effect; find returns the first matching level, and any
        // later duplicates are ignored.
        val pLevel = _exam.levels.find { examLevel -> examLevel.name.lowercase(Locale.ROOT) == "paramedic" }
        if (pLevel != null) {
            val pSection = requireView().findViewById<LinearLayoutCompat>(R.id.paramedic_exam_info_section)
            // Visibility is set explicitly in both branches, so the result does not depend on the
            // layout's default for this section.
            pSection.visibility = View.VISIBLE

            val pExamFees = requireView().findViewById<TextView>(R.id.p_exam_fees)
            pExamFees.text = pLevel.fee

            val pExamRetestFees = requireView().findViewById<TextView>(R.id.p_exam_retest)
            pExamRetestFees.text = pLevel.retestSkillFee

            val pExamIncludeRetestFees = requireView().findViewById<TextView>(R.id.p_exam_include_retest)
            pExamIncludeRetestFees.text = pLevel.includesRetest()
        } else {
            val pSection = requireView().findViewById<LinearLayoutCompat>(R.id.paramedic_exam_info_section)
            // GONE rather than INVISIBLE, so the missing level's section takes no space in the
            // layout.
            pSection.visibility = View.GONE
        }

        // Same case-insensitive, first-match lookup as for the paramedic level; the two lookups
        // are independent, so an exam can show both sections, one, or neither.
        val aemtLevel = _exam.levels.find { examLevel -> examLevel.name.lowercase(Locale.ROOT) == "aemt" }
        if (aemtLevel != null) {
            val aemtSection = requireView().findViewById<LinearLayoutCompat>(R.id.aemt_exam_info_section)
            aemtSection.visibility = View.VISIBLE

            val aemtExamFees = requireView().findViewById<TextView>(R.id.aemt_exam_fees)
            aemtExamFees.text = aemtLevel.fee

            val aemtExamRetestFees = requireView().findViewById<TextView>(R.id.aemt_exam_retest)
            aemtExamRetestFees.text = aemtLevel.retestSkillFee

            val aemtExamIncludeRetestFees = requireView().findViewById<TextView>(R.id.aemt_exam_include_retest)
            aemtExamIncludeRetestFees.text = aemtLevel.includesRetest()
        } else {
            val aemtSection = requireView().findViewById<LinearLayoutCompat>(R.id.aemt_exam_info_section)
            aemtSection.visibility = View.GONE
        }
    }
}
