package org.garrania.android.uifragments.provider.education

import android.os.Bundle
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

import kotlin.comparisons.compareValues

import org.garrania.android.R
import org.garrania.android.models.UserSession
import org.garrania.android.models.education.course.Course
import org.garrania.android.models.provider.education.TranscriptCourse
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.recyclerview.common.DoubleTextFieldAdapter
import org.garrania.android.services.education.EducationService
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.education.course.CourseReviewFragment
import org.garrania.android.uifragments.education.course.CourseTypeFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UIUtils

/**
 * Displays the certificate holders transcript separated by year courses were completed.
 */
class ProviderTranscriptFragment : Fragment() {

    companion object {
        /**
         * Passed to each CoursePresenter created here.
         */
        const val Tag = "ProviderTranscriptFragment"
    }

    val layout = R.layout.fragment_transcript

    private val adapters = ArrayList<DoubleTextFieldAdapter>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached here, because the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack)
            .setOnClickListener { parentFragmentManager.popBackStackImmediate() }

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener { addCourse() }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getText(R.string.add)

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.transcript)

        buildTranscript()

        // Each keystroke applies the same query text to every year's adapter.
        UIUtils.setupSearchBar(requireView().findViewById(R.id.search_bar)) { query ->
            adapters.forEach { adapter ->
                adapter.filter(query.toString())
            }
        }

    }

    /**
     * The success path rebuilds from UserSession, not from the callback's value. onComplete runs
     * whether the request succeeds or fails.
     */
    fun refreshCourses(onComplete: () -> Unit = {}) {

        EducationService.courses(
            onSuccess = {
                requireView().findViewById<RelativeLayout>(R.id.component_holder).removeAllViews()
                buildTranscript()

                onComplete()

            },
            onError = {
                onComplete()
            }
        )
    }

    override fun onResume() {
        super.onResume()

        rebuild()

    }

    /**
     * Adds a new course.
     */
    private fun addCourse() {

        // new up an empty course, defaults to being a provider course.
        val course = Course()

        // create course presenter
        val presenter = CoursePresenter(course, Tag)

        // add fragment for user to add course
        this.addFragment(CourseTypeFragment(presenter))

    }

    /**
     * Builds a display for  a certificate holders courses
     */
    private fun buildTranscript() {

        // drop adapters of cards from any earlier build
        adapters.clear()

        // map the course by year completed
        val map = SparseArray<ArrayList<TranscriptCourse>>()
        // Holds each distinct completion year once, so that one card is built per year.
        val years = hashSetOf<Int>()

        // iterate through certificate courses
        UserSession.certification.courses.forEach { course ->

            // get the year completed
            val year = course.year

            // add year to the set
            years.add(year)

            // get the course array
            val arr = map.get(year, ArrayList())

            // add course to the array
            arr.add(course)

            // add course array to map
            map.put(year, arr)
        }

        // certificate holders courses should be sorted by year, for now elements are added in the order returned from
        // the API.
        // TODO: Insert in order instead of retroactively sorting

        // take the first view in order to pin the next view to it
        var currentView: View = requireView().findViewById(R.id.first_component)

        // iterate through years in descending order, building list views for each card
        years.sortedDescending().forEach { year ->

            // build the view for the courses from a given year
            val yearTranscriptItem = buildCourses(year, map[year])

            // cast the contraint set as relative layout parames to pin the view to the currentView
            val params = yearTranscriptItem.layoutParams as RelativeLayout.LayoutParams
            // The first card hangs below first_component and each later card below the one before,
            // so years stack in descending order. The top margin is 8 raw pixels.
            params.addRule(RelativeLayout.BELOW, currentView.id)
            params.setMargins(0, 8, 0, 0)

            // assign the updated params
            yearTranscriptItem.layoutParams = params

            requireView().findViewById<RelativeLayout>(R.id.component_holder).addView(yearTranscriptItem)

            // update current view so the next card can be pinned to it
            currentView = yearTranscriptItem

        }

    }

    /**
     * Displays courses from the given year, courses are displayed in order of most recently completed
     */
    private fun buildCourses(year: Int, arrayList: ArrayList<TranscriptCourse>): ConstraintLayout {

        // Arguments are passed as o2 then o1, so dates sort newest first. A course with a null
        // date sorts after every dated course.
        if (arrayList.size > 1) {
            // sort by most recent dates
            arrayList.sortWith { o1, o2 ->
                compareValues(o2.dateCompleted, o1.dateCompleted)
            }
        }

        // inflate the template for a transcript item
        val yearTranscriptItem = LayoutInflater.from(context).inflate(
            R.layout.template_transcript_item,
            requireView().findViewById(R.id.component_holder),
            false
        )

        // Every card comes from the same template and so has the same id. A fresh id is needed so
        // that the BELOW rule on the next card points at this card alone.
        yearTranscriptItem.id = View.generateViewId()

        // populate the year
        yearTranscriptItem.findViewById<TextView>(R.id.year).text = year.toString()

        // setup recycler view that will present the courses
        val courseRV = yearTranscriptItem.findViewById<RecyclerView>(R.id.transcript_item_rv)
        // Each year card gets its own vertical list of that year's courses.
        courseRV.layoutManager = LinearLayoutManager(courseRV.context)

        // convert each transcript course to a pair
        val pairArray = arrayList.map { course ->
            Pair(course.name.orEmpty(), course.dateCompleted.orEmpty())
        }

        // right text field will present the date completed
        val adapter = DoubleTextFieldAdapter(
            pairArray,
            R.layout.list_cell_stack,
            onClick = {

                // find the course user selected, by its name and completion date
                val selectedCourse = UserSession.certification.courses.first { course ->
                    course.name == it.first && course.dateCompleted.orEmpty() == it.second
                }

                // determine if details have been fetched for the course
                if (selectedCourse.details == null) {

                    // fetch details to generate course instance
                    presentLoadingScreen("Gathering Details...")

                    // Order matters in both callbacks. dismissLoadingScreen pops the top back
                    // stack entry, so it must run before the review fragment is added, or it would
                    // pop that fragment instead.
                    EducationService.getCourseDetails(
                        courseId = selectedCourse.id.toString(),
                        onComplete = { details ->

                            // attach detials to course
                            selectedCourse.details = details

                            // dismiss the loading screen
                            dismissLoadingScreen()

                            // add fragment for user to edit course
                            this.addFragment(
                                CourseReviewFragment(
                                    CoursePresenter(
                                        details.toCourse(),
                                        Tag
                                    )
                                )
                            )

                        },
                        onError = {

                            // dismiss load screen
                            dismissLoadingScreen()

                            // present alert indicating error
                            presentAlert(
                                courseRV.context.getString(R.string.error),
                                courseRV.context.getString(R.string.unavailable)
                            )

                        }
                    )

                } else {

                    // convert details to course
                    val course = selectedCourse.details!!.toCourse()

                    // add fragment for user to edit course
                    this.addFragment(
                        CourseReviewFragment(
                            CoursePresenter(
                                course,
                                Tag
                            )
                        )
                    )

                }


            }
        )

        // Each year's adapter is kept so one search query filters every card at once.
        adapters.add(adapter)

        courseRV.adapter = adapter

        // The template is inflated with component_holder as its parent but not attached, so its
        // params are RelativeLayout.LayoutParams, which buildTranscript casts to before adding
        // BELOW. This cast also requires the template's root to be a ConstraintLayout.
        return yearTranscriptItem as ConstraintLayout
    }

    /**
     * buildTranscript only appends cards, so the holder is emptied first. Otherwise each year's
     * card would appear twice.
     */
    private fun rebuild() {

        requireView().findViewById<RelativeLayout>(R.id.component_holder).removeAllViews()
        buildTranscript()

    }

    /**
     * Adds the given fragment to the primary container and the back stack.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String = "", transactionTag: String = fragmentTag) {
        // commitAllowingStateLoss lets this run from async service callbacks even after state is
        // saved. If the activity is then restored, the transaction can be lost. Both tags default
        // to an empty string.
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(transactionTag)
            .commitAllowingStateLoss()
    }

    fun dismissLoadingScreen() {
        // This pops whatever entry is on top of the back stack. It only removes the loading screen
        // when that screen was the last fragment added.
        parentFragmentManager.popBackStackImmediate()
    }

    fun presentAlert(title: String, message: String) {
        AlertUtil.present(requireContext(), title, message)
    }

    fun presentLoadingScreen(message: String) {
        Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message)
    }

}
