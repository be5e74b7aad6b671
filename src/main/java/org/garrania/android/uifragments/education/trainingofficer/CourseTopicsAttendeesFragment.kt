/*
 * Shows a course's topics and attendees in two lists and opens child screens to edit them, handing
 * each child updateReceiver so it can report back. When a child reports, either the whole course
 * or just its attendee list is fetched again, _course is updated, the matching list is rebuilt
 * from it, and the back stack is popped to this screen. Topic editing is allowed only while the
 * course has no attendees.
 */
package org.garrania.android.uifragments.education.trainingofficer

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.recyclerview.education.trainingofficer.CourseAttendeesSummaryAdapter
import org.garrania.android.recyclerview.education.trainingofficer.CourseTopicsAdapter
import org.garrania.android.services.education.AgencyEducationService
import org.garrania.android.services.education.course.AttendeeService
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil

class CourseTopicsAttendeesFragment(var course: AgencyCourse, var receiver: ResultReceiver) : BaseFragment() {

    companion object {
        const val Tag = "COURSE_TOPICS_ATTENDEES_FRAGMENT"
    }

    /**
     * Starts as the constructor's course but is replaced when the course is refetched, so the code
     * reads _course rather than course.
     */
    internal var _course = course

    private lateinit var topicsAdapter: CourseTopicsAdapter
    private lateinit var attendeesAdapter: CourseAttendeesSummaryAdapter

    // Result code 0 reloads the course topics; any other code reloads the attendees.
    private val updateReceiver: ResultReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            when (resultCode) {
                0 -> {
                    // Swaps in a freshly fetched course before rebuilding the topics list, so the
                    // adapter shows the saved changes.
                    AgencyEducationService.getAgencyCourse(_course.id, {
                            _course = it
                            loadTopics()
                            // The name is the same string as Tag, and flag 0 is not inclusive, so
                            // child screens stacked above are removed while this one stays.
                            parentFragmentManager.popBackStackImmediate("COURSE_TOPICS_ATTENDEES_FRAGMENT", 0)
                        }, {
                            // On failure _course is left as it was; only the loading screen is
                            // dismissed and an alert is shown.
                            dismissLoadingScreen()
                            AlertUtil.present(requireContext(), "Error", it)
                        }
                    )
                }
                else -> {
                    AttendeeService.attendees(_course, {
                            // Tells the parent receiver, with code 0, that the attendees changed,
                            // before the local state is updated.
                            receiver.send(0, null)
                            _course.attendees = it
                            // An empty fetched list gives false, which loadAttendees later passes
                            // to the attendee screen.
                            _course.hasAttendees = it.any()
                            loadAttendees()
                            parentFragmentManager.popBackStackImmediate("COURSE_TOPICS_ATTENDEES_FRAGMENT", 0)
                        }, {
                            dismissLoadingScreen()
                            AlertUtil.present(requireContext(), "Error", it)
                        }
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_course_topics_attendees, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupNavigation(_course.courseName)
        loadTopics()
        loadAttendees()
    }

    /**
     * Each call builds a new adapter from the current _course, so calling it again replaces the
     * list contents; requireView means it only works once the view exists.
     */
    internal fun loadTopics() {
        topicsAdapter = CourseTopicsAdapter(_course) {
            // Any attendee blocks topic edits; with one or more attendees, tapping a topic shows
            // the unable-to-modify alert instead.
            val canUpdate = _course.attendees.isEmpty()
            when (canUpdate) {
                true -> addFragment(CourseTopicAssignmentFragment(_course, it, updateReceiver), "COURSE_TOPIC_ASSIGNMENTS_FRAGMENT")
                false -> if (!canUpdate) {
                    AlertUtil.present(requireContext(), R.string.unable_to_modify, R.string.unable_to_modify_msg)
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.topic_attendee_topics_recyclerview).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = topicsAdapter
        }
    }

    internal fun loadAttendees() {
        // Tapping the summary opens the attendee screen with the current hasAttendees flag, while
        // the add button always passes false.
        attendeesAdapter = CourseAttendeesSummaryAdapter(_course) {
            addFragment(CourseAttendeesFragment(_course, _course.hasAttendees, updateReceiver), "COURSE_ATTENDEES_FRAGMENT")
        }

        requireView().findViewById<Button>(R.id.course_topics_attendee_add_attendees_button).setOnClickListener {
            addFragment(CourseAttendeesFragment(_course, false, updateReceiver), "COURSE_ATTENDEES_FRAGMENT")
        }

        requireView().findViewById<RecyclerView>(R.id.topic_attendee_attendees_recyclerview).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = attendeesAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
