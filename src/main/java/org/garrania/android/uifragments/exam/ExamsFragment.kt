/*
 * Shows a list of combined exams, newest first, in a RecyclerView and opens a detail screen when
 * one is picked. The three lists come in through the arguments Bundle written by getInstance and
 * are read back in onViewCreated. They are kept in fields that showExamDetails searches later.
 * Detail screens are added on top through the parent fragment manager's back stack, which the
 * navigation bar's back button pops.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.exam.CombinedExam
import org.garrania.android.models.exam.Exam
import org.garrania.android.models.exam.ExamRequest
import org.garrania.android.recyclerview.exam.ExamAdapter
import org.garrania.android.views.exam.IExams

class ExamsFragment : Fragment(), IExams.View {
    private lateinit var _exams: List<CombinedExam>
    private lateinit var _approvedExams: ArrayList<Exam>
    private lateinit var _examRequests: ArrayList<ExamRequest>
    private lateinit var mAdapter: ExamAdapter

    companion object {
        const val Tag = "EXAMS_TAG"
        private const val EXAMS = "EXAMS"
        private const val APPROVED_EXAMS = "APPROVED_EXAMS"
        private const val EXAM_REQUESTS = "EXAM_REQUESTS"


        /**
         * Build the fragment through this factory: onViewCreated reads all three argument keys
         * with !!, so a fragment created without them throws there.
         */
        fun getInstance(exams: ArrayList<CombinedExam>, approvedExams: ArrayList<Exam>, examRequests: ArrayList<ExamRequest>): ExamsFragment {
            val fragment = ExamsFragment()
            val args = Bundle()
            args.putParcelableArrayList(EXAMS, exams)
            args.putParcelableArrayList(APPROVED_EXAMS, approvedExams)
            args.putParcelableArrayList(EXAM_REQUESTS, examRequests)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_exams, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val exams = requireArguments().getParcelableArrayList<CombinedExam>(EXAMS)!!
        // sortedByDescending returns a new list, and the adapter is given this sorted list.
        _exams = exams.sortedByDescending { it.date }

        val approvedExams = requireArguments().getParcelableArrayList<Exam>(APPROVED_EXAMS)!!
        _approvedExams = approvedExams

        val examRequests = requireArguments().getParcelableArrayList<ExamRequest>(EXAM_REQUESTS)!!
        _examRequests = examRequests

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.examinations)
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        mAdapter = ExamAdapter(_exams, this)

        // The placeholder gets the list size. Only when the size is above one is every "EXAM" left
        // in the text changed to "EXAMS", so zero and one keep the singular form.
        var count = getString(R.string.exams_count)
            .replace("{EXAM_COUNT}", _exams.size.toString())


        if (_exams.size > 1)
            count = count.replace("EXAM", "EXAMS")

        requireView().findViewById<TextView>(R.id.exams_count).text = count

        requireView().findViewById<RecyclerView>(R.id.exams_recycler_view).apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = mAdapter
        }
    }

    /**
     * The fragment is added over the current one, not swapped in, and is pushed under its own tag.
     * commitAllowingStateLoss lets this run even after state is saved, at the cost of the
     * transaction possibly not being restored.
     */
    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        parentFragmentManager
            .beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }

    override fun showExamDetails(combinedExam: CombinedExam) {
        // Request ids are matched as strings against the exam id's text, while approved exams
        // compare ids directly. A request match wins over an approved exam, and with no match in
        // either list nothing opens.
        val examRequest = _examRequests.firstOrNull { it.id?.equals(combinedExam.id.toString()) == true }
        val approvedExam = _approvedExams.firstOrNull{ it.id == combinedExam.id }

        if (examRequest != null)
            addFragment(ExamRequestDetailFragment.getInstance(examRequest))
        else if (approvedExam != null)
            addFragment(ExamDetailFragment.getInstance(approvedExam))
    }

}
