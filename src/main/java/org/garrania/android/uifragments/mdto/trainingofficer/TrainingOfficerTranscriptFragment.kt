/*
 * Shows a training officer's completed courses as a transcript made of one block per completion
 * year. onViewCreated wires the back button, the search toggle and the search filter, then calls
 * buildTranscript. buildTranscript reads TrainingOfficerService.events, groups the courses by
 * yearCompleted and stacks the inflated year blocks in component_holder. Tapping a course loads
 * its details from AgencyEducationService when they are not yet cached on it, then adds a
 * CourseReviewFragment over primary_container. refreshCourses and resultReceiver both reload data
 * through TrainingOfficerService.courses before acting on the view or on the caller's receiver.
 */
package org.garrania.android.uifragments.mdto.trainingofficer

import android.os.Bundle
import android.os.ResultReceiver
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.mdto.to.TrainingOfficerCourse
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.recyclerview.mdto.TOCourseAdapter
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.services.education.AgencyEducationService
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.education.course.CourseReviewFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UIUtils
import org.garrania.android.utility.UtilFunctions

class TrainingOfficerTranscriptFragment : Fragment() {

    /**
     * Holds one adapter per year block currently shown; the search callback walks this list, so
     * filter text reaches every year at once.
     */
    private var adapters = ArrayList<TOCourseAdapter>()
    /**
     * On any result, calls getTOCourses and on its success reloads TrainingOfficerService.courses.
     * Then it sends code 0 with no data to the receiver stored in the arguments. The failure
     * callback does nothing.
     */
    val resultReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)

            AgencyEducationService.getTOCourses({ x ->
                TrainingOfficerService.courses {
                    // requireArguments throws if the fragment was not built with arguments, and
                    // the !! throws if RECEIVER is absent, so instances must come from
                    // getInstance.
                    requireArguments().getParcelable<ResultReceiver>(RECEIVER)!!.send(0, null)
                }
            }, { x ->

            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_to_courses, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        UtilFunctions.hideKeyboard(view)

        val trainingOfficerCourses = TrainingOfficerService.events
        val sparseCourses = SparseArray<ArrayList<TrainingOfficerCourse>>()
        trainingOfficerCourses.forEach { to ->
            var timeline = sparseCourses.get(to.yearCompleted)
            if (timeline == null) timeline = ArrayList<TrainingOfficerCourse>()

            timeline.add(to)
            sparseCourses.put(to.yearCompleted, timeline)
        }

        // Back pops the parent's top back-stack entry synchronously.
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
        // Each text change is applied to every adapter in adapters, so blocks built after a
        // rebuild are filtered too.
        UIUtils.setupSearchBar(requireView().findViewById(R.id.search_bar), { text ->
            adapters.forEach { adapter ->
                adapter.filter(text.toString())
            }
        })

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).setText(getString(R.string.to_class_list))
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setText(getString(R.string.search))
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
            val searchBar = requireView().findViewById<View>(R.id.search_bar)

            // Only GONE switches to VISIBLE; VISIBLE or INVISIBLE both switch to GONE.
            searchBar.visibility = if (searchBar.visibility == View.GONE) View.VISIBLE else View.GONE
        }

        buildTranscript()
    }

    /**
     * Waits for TrainingOfficerService.courses to call back, then rebuilds and only after that
     * runs onComplete. The view must still exist at that point, or requireView throws.
     */
    fun refreshCourses(onComplete: () -> Unit = {}) {
        TrainingOfficerService.courses {
            val container = (requireView().findViewById<RelativeLayout>(R.id.component_holder))
            // Old year blocks are removed first, otherwise the rebuild would stack a second copy
            // of every year.
            container.removeAllViews()
            this.buildTranscript()
            onComplete()
        }
    }

    private fun buildTranscript() {
        val trainingOfficerCourses = TrainingOfficerService.events
        val sparseCourses = SparseArray<ArrayList<TrainingOfficerCourse>>()
        val years = HashSet<Int>()

        // A fresh list drops the adapters of removed blocks, so later searches only touch blocks
        // on screen.
        adapters = ArrayList()

        // Example: courses a(2021), b(2019) and c(2021) give sparseCourses {2019:[b], 2021:[a,c]}
        // and years {2019, 2021}.
        trainingOfficerCourses.forEach { to ->
            years.add(to.yearCompleted)
            var timeline = sparseCourses.get(to.yearCompleted)
            if (timeline == null) timeline = ArrayList<TrainingOfficerCourse>()

            timeline.add(to)
            sparseCourses.put(to.yearCompleted, timeline)
        }
        // Each year block is placed below the previous one, starting under first_component.
        var previousYear = requireView().findViewById<View>(R.id.first_component)

        // Each distinct year yields exactly one block. Blocks are placed from the latest year to
        // the earliest, each below the one added before it.
        years.sortedDescending().forEach { year ->
            val transcriptItem = sparseCourses.get(year)
            val newTranscriptItem = this.buildCourses(year, transcriptItem)

            // The cast holds because the template is inflated against component_holder, which
            // gives it RelativeLayout params.
            val relativeParams = newTranscriptItem.layoutParams as RelativeLayout.LayoutParams
            relativeParams.addRule(RelativeLayout.BELOW, previousYear.id)
            // The top margin is 8 raw pixels, not density-scaled.
            relativeParams.setMargins(0, 8, 0, 0)
            newTranscriptItem.layoutParams = relativeParams

            val container = (requireView().findViewById<RelativeLayout>(R.id.component_holder))
            container.addView(newTranscriptItem)

            // The next block anchors below this one through its generated id.
            previousYear = newTranscriptItem
        }
    }

    /**
     * The construction of a new course object takes in the following parameters.
     * @param courseYear -> The year of the course in question.
     * @param courseList -> Arraylist of the training officer courses completed in that year.
     * @return The current bottom most view which is used to create the next view */
    private fun buildCourses(courseYear: Int, courseList: ArrayList<TrainingOfficerCourse>): ConstraintLayout {
        // Inflate the transcript item template, using component_holder for its layout params.
        val temp = LayoutInflater.from(context).inflate(
            R.layout.template_transcript_item,
            requireView().findViewById<RelativeLayout>(R.id.component_holder),
            false
        ) as ConstraintLayout

        // Generate a unique id for the course and set its text similar to the year.
        temp.id = View.generateViewId()

        // The block's header shows the year this block groups.
        temp.findViewById<TextView>(R.id.year).text = courseYear.toString()
        // Get the recyclerview component from the current view.
        val rv = temp.findViewById<RecyclerView>(R.id.transcript_item_rv)
        // Set the layout manager of the RecyclerView component
        rv.layoutManager = LinearLayoutManager(rv.context)
        // Course details are fetched by id only on the first tap and are stored on tc, so later
        // taps open the review without a request. A failed fetch shows an alert using the
        // RecyclerView's context.
        val adapter = TOCourseAdapter(courseList, { tc ->
            if (tc.details == null) {
                AgencyEducationService.getAgencyCourse(tc.id, { course ->
                    tc.details = course

                    addFragment(
                        CourseReviewFragment(
                            CoursePresenter(
                                course.toCourse(), Companion.tag
                            )
                        )
                    )
                }, { error -> AlertUtil.present(rv.context, "Error", error) })
            } else {
                // Uses the details cached by an earlier tap.
                addFragment(CourseReviewFragment(CoursePresenter(tc.details!!.toCourse(), Companion.tag)))
            }
        })

        // Registering the adapter here is what makes the search bar reach this year's list.
        adapters.add(adapter)
        // Set the adapter of the RecyclerView component to the constructed adapter in the statement prior.
        rv.adapter = adapter

        return temp
    }

    /**
     * Adds the fragment on top of primary_container instead of replacing it, so this screen stays
     * underneath and returns on back. commitAllowingStateLoss permits committing after state is
     * saved, at the cost of the change possibly not surviving a restore.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String = "") {
        parentFragmentManager
            .beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }

    /**
     * Shows the shared loading fragment in primary_container with the given message.
     */
    fun presentLoadingScreen(message: String) {
        Loading.showLoadingFragment(
            parentFragmentManager,
            R.id.primary_container,
            message
        )
    }

    /**
     * Pops whatever entry is on top of the parent back stack. It undoes presentLoadingScreen only
     * if nothing else was pushed after it.
     */
    fun dismissLoadingScreen() {
        parentFragmentManager.popBackStackImmediate()
    }

    companion object {
        /**
         * Exposes the class's simple name, which is also passed to each CoursePresenter built on
         * tap.
         */
        val tag: String
            get() = Tag
        private val Tag = TrainingOfficerTranscriptFragment::class.java.simpleName
        const val RECEIVER = "Receiver"

        @Suppress("DEPRECATION")
        fun getInstance(resultReceiver: ResultReceiver = ResultReceiver(null)): TrainingOfficerTranscriptFragment {
            return TrainingOfficerTranscriptFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(RECEIVER, resultReceiver)
                }
            }
        }
    }
}
