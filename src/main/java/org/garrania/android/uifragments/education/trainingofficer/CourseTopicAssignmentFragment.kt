/*
 * Shows a course's components, topics and subtopics for one registration level and lets the user
 * assign credit hours to subtopics, showing how many hours are still left to assign. onViewCreated
 * creates the presenter and asks it to load. The presenter calls load() to show a spinner, then
 * setData, which indexes the subtopics, builds the list and pops the top back-stack entry. Save
 * calls presenter.save; completeSave reports through the ResultReceiver. Hour edits made in the
 * adapter call back into updateCourseHours, which marks the screen as changed so that leaving asks
 * for confirmation.
 */
package org.garrania.android.uifragments.education.trainingofficer

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import org.garrania.android.R
import org.garrania.android.enumerations.user.details.RegLevel
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.models.provider.education.components.Component
import org.garrania.android.models.provider.education.components.SubTopic
import org.garrania.android.presenters.mdto.TOAssignmentPresenter
import org.garrania.android.recyclerview.mdto.TOAssignmentAdapter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.mdto.ITrainingOfficerAssignment

class CourseTopicAssignmentFragment(
    val course: AgencyCourse,
    var regLevel: RegLevel,
    var receiver: ResultReceiver
) :
    Fragment(), ITrainingOfficerAssignment.View {

    companion object {
        const val Tag = "COURSE_TOPIC_ASSIGNMENTS_FRAGMENT"
    }

    /**
     * Set to true by every updateCourseHours call, even if the value is edited back to its
     * original. backPressed reads it to decide whether to ask before leaving.
     */
    private var changesMade = false

    val layout: Int = R.layout.fragment_to_assignment

    lateinit var presenter: ITrainingOfficerAssignment.Presenter

    lateinit var mAdapter: TOAssignmentAdapter

    private var components : MutableList<Component> = mutableListOf()

    /**
     * Filled in setData with the ids of subtopics whose loaded assigned hours are above zero.
     */
    private val editSubtopics: MutableList<Int> = mutableListOf()
    private val subtopics: MutableList<SubTopic> = mutableListOf()
    /**
     * Keyed by component id and filled for every component in setData, so buildAssignment's !!
     * lookup succeeds when setData runs first.
     */
    private val subtopicsMapped: MutableMap<Int, MutableList<SubTopic>> = mutableMapOf()
    /**
     * Keyed by subtopic id. In courseAssignedHours, an entry here replaces the subtopic's stored
     * hours, but only when it passes validateHours.
     */
    private val changedValues: MutableMap<Int, Double> = mutableMapOf()

    override  fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack)
            .setOnClickListener {
                this.backPressed()
            }

        // Tied to viewLifecycleOwner, so it is removed when the view is destroyed. Being enabled,
        // it takes over the system back press.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backPressed()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

        // Must be assigned before setData runs, because the Save listener and buildAssignment both
        // use it.
        presenter = TOAssignmentPresenter(this, course)
        presenter.load(course.id, regLevel.id)
    }

    @SuppressLint("SetTextI18n")
    private fun setupView() {
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = regLevel.description
        requireView().findViewById<AppCompatTextView>(R.id.course_name).text = course.courseName

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.save)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
            presenter.save()
        }
        // A locked course hides Save. The adapter also gets isLocked.
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).visibility = if(course.isLocked) {
            View.GONE
        } else {
            View.VISIBLE
        }
        requireView().findViewById<AppCompatTextView>(R.id.hours_placeholder).text = getString(R.string.credits_left_to_assign)
        // Shows the starting remainder, e.g. a 10-hour course with 2.5 and 3 assigned shows 4.5.
        // Later updates come from updateCourseHours.
        requireView().findViewById<AppCompatTextView>(R.id.hours).text = (course.hours - this.courseAssignedHours()).toString()

        this.buildAssignment()
    }

    private fun buildAssignment() {
        val data: MutableList<SubTopic> = mutableListOf()
        // Sorts in place, so later walks over components also follow sortOrder.
        if(components.size > 1) components.sortBy { it.sortOrder }
        // Each component adds a header row (a SubTopic with id 0 that carries the component name)
        // followed by its subtopics. Components with 3 and 2 subtopics give 7 rows.
        components.forEach { c ->
            data.add(SubTopic(0, 0, c.name, 0.0, 0, null, arrayListOf(), null, false))
            data.addAll(subtopicsMapped[c.id]!!)
        }
        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_to_assignments).layoutManager = layoutManager
        mAdapter = TOAssignmentAdapter(data,
            updateCourseHours = { this.updateCourseHours() },
            openAccordion = { s -> requireView().findViewById<RecyclerView>(R.id.rv_to_assignments).smoothScrollToPosition(s) },
            hideKeyboard = { UtilFunctions.hideKeyboard(requireView()) },
            isLocked = course.isLocked )
        // Runs before the adapter is attached to the RecyclerView.
        mAdapter.setupHours()
        requireView().findViewById<RecyclerView>(R.id.rv_to_assignments).adapter = mAdapter
        // The presenter only receives the adapter once it is built, which happens in setData.
        presenter.addAdapter(mAdapter)
    }

    private fun courseAssignedHours() : Double {
        var hours = 0.0
        components.forEach { c ->
            c.topic.forEach { t ->
                t.subTopic.forEach { st ->
                    if(changedValues.containsKey(st.id)) {
                        // A changed value that fails validation adds nothing; it does not fall
                        // back to the stored hours.
                        if (validateHours(st.id).first) {
                            hours += changedValues.getValue(st.id)
                        }
                    } else {
                        hours += st.toAssignedHours()
                    }
                }
            }
        }
        return hours
    }

    /**
     * Checks the rules in order and returns the first failure with its message. Negative values
     * fail first, then values above hoursRequired, then values that are not multiples of 0.25. For
     * example, 1.3 fails the quarter rule, while 1.75 passes. Ids with no changed value always
     * pass.
     */
    private fun validateHours(subtopicId: Int) : Pair<Boolean, String> {
        val subtopic = findSubtopic(subtopicId)
        if(changedValues.containsKey(subtopicId)) {
            when {
                changedValues.getValue(subtopicId) < 0 -> {
                    return Pair(false, "Hours cannot be less than 0.")
                }
                changedValues.getValue(subtopicId) > subtopic.hoursRequired -> {
                    return Pair(false, "Credits assigned cannot be greater than hours required.")
                }
                changedValues.getValue(subtopicId) % 0.25 != 0.0 -> {
                    return Pair(false, "Assigned hours must be in quarter-increment.")
                }
            }
        }
        return Pair(true, "")
    }

    private fun findSubtopic(subtopicId: Int) : SubTopic {
        // Throws NoSuchElementException if the id was not collected in setData.
        return subtopics.first { it.id == subtopicId }
    }

    override fun load() {
        Loading.showLoadingFragment(parentFragmentManager, R.id.to_assignment_container, R.string.loading)
    }

    override fun onError(err: String) {
        UtilFunctions.hideKeyboard(requireView())
        AlertUtil.present(requireContext(), message = err)
    }

    override fun dismiss() {
        // Pops whatever entry is on top of the parent's back stack.
        parentFragmentManager.popBackStackImmediate()
    }

    override fun completeSave() {
        parentFragmentManager
        // Sends result code 0 with no bundle. The fragment does not close itself here.
        this.receiver.send(0, null)
    }

    override fun updateCourseHours() {
        // Uses the adapter's total rather than courseAssignedHours, so it reflects edits made in
        // the list.
        val hours = course.hours - mAdapter.courseHoursAssigned()
        // Rounded to two decimals for display
        requireView().findViewById<AppCompatTextView>(R.id.hours).text =
            String.format(Locale.US, "%.2f", hours).toDouble().toString()
        // A negative remainder, meaning more hours were assigned than the course has, is shown in
        // red.
        if(hours < 0.0) {
            requireView().findViewById<AppCompatTextView>(R.id.hours).setTextColor(UtilFunctions.getColor(R.color.nremt_red))
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.hours).setTextColor(UtilFunctions.getColor(R.color.nremt_dark_text))
        }
        changesMade = true
    }

    override fun setData(components: List<Component>) {
        // Copies the incoming list, so the in-place sort in buildAssignment does not change the
        // caller's list.
        this.components = components.toMutableList()
        for(i in this.components) {
             // Resets this component's entry. subtopics and editSubtopics are appended without
             // clearing, so a repeated call adds duplicate entries.
             subtopicsMapped[i.id] = mutableListOf()
            for(t in i.topic) {
                for(s in t.subTopic) {
                    // Overwrites each subtopic's description with its parent topic's description.
                    s.description = t.description
                    subtopicsMapped[i.id]!!.add(s)
                    subtopics.add(s)
                    if(s.toAssignedHours() > 0.0) editSubtopics.add(s.id)
                }
            }
        }
        // setupView needs components and subtopicsMapped to be filled, so it runs after the loop.
        this.setupView()
        this.dismiss()
    }

    private fun backPressed() {
        UtilFunctions.hideKeyboard(requireView())
        // With changes, the user is asked to confirm. Discard pops back without saving, and Cancel
        // keeps the screen open.
        if(changesMade) {
            AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setMessage(R.string.unsaved)
                .setPositiveButton(
                    R.string.discard
                ) { dialog, _ ->
                    dialog.dismiss()
                    this.parentFragmentManager.popBackStackImmediate()
                }
                .setNegativeButton(
                    R.string.cancel
                ) { dialog, _ -> dialog.dismiss() }
                .create().show()
        }
        else {
            this.parentFragmentManager.popBackStackImmediate()
        }
    }

    override fun hideKeyboard() {
        UtilFunctions.hideKeyboard(requireView())
    }
}
