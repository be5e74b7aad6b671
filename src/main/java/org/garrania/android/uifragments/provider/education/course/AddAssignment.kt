/*
 * Shows one subtopic's course-hour assignments and lets the user add, edit and delete them.
 * getInstance packs the subtopic, component, result receiver and optional course into the
 * arguments, and onViewCreated reads them back to build the presenter, the list adapter and the
 * swipe buttons. User actions go to the presenter, which answers through the IAddAssignment.View
 * callbacks (populateAssignmentCourses, load, onError, onAssignmentAdded/Edited/Deleted). After
 * every add, edit or delete, assignmentChanged pops the top back-stack entry, refreshes the
 * remaining-hours display and sends result code 0 to the caller's receiver.
 */
package org.garrania.android.uifragments.provider.education.course

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText

import org.garrania.android.R
import org.garrania.android.models.education.course.Course
import org.garrania.android.models.provider.education.TranscriptCourse
import org.garrania.android.models.provider.education.components.Assignment
import org.garrania.android.models.provider.education.components.AvailableAssignment
import org.garrania.android.models.provider.education.components.Component
import org.garrania.android.models.provider.education.components.SubTopic
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.presenters.provider.education.AddAssignmentPresenter
import org.garrania.android.recyclerview.provider.education.AssignmentAdapter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.common.SimpleList2TextField
import org.garrania.android.uifragments.education.course.CourseTypeFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.provider.education.IAddAssignment
import org.garrania.android.abstract_.SwipeHelper

class AddAssignment : Fragment() , IAddAssignment.View {

    val layout=  R.layout.fragment_assignment

    /**
     * These lateinit fields are set only in onViewCreated; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var component : Component
    lateinit var subTopic: SubTopic
    lateinit var mAdapter: AssignmentAdapter

    /**
     * Label inside the select-course row that shows the picked course's name; it is looked up
     * again and reset to the prompt text after each added assignment.
     */
    lateinit var courseTV : TextView

    lateinit var presenter : IAddAssignment.Presenter


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layout,container,false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        component=component()
        subTopic = subtopic()
        // The presenter gets the COMPONENT parcel read from the arguments a second time, not the
        // component field set just above.
        presenter = AddAssignmentPresenter(this,subTopic,requireArguments().getParcelable(COMPONENT)!!)

        val list = subTopic.assignments
        // Marks only the first assignment visible; an empty list leaves nothing changed.
        list.firstOrNull()?.visible = true

        // Tapping delete shows a loading overlay before asking the presenter; tapping edit opens a
        // numeric dialog using this view's context.
        mAdapter = AssignmentAdapter(list,{assignment: Assignment ->
            onDeleteClicked(assignment)
        },{ assignment: Assignment ->
            onEditClicked(assignment,view.context)
        })

        // Each swiped row gets two underlay buttons, Delete and Edit, which pass the swiped row
        // position to the adapter's onDeleteSwipe and onEditSwipe.
        val itemTouchHelper = object : SwipeHelper(requireContext(), requireView().findViewById(R.id.courses_assigned_rv)) {
            override fun instantiateUnderlayButton(
                viewHolder: RecyclerView.ViewHolder,
                underlayButtons: MutableList<UnderlayButton>
            ) {
                underlayButtons.add(UnderlayButton(
                    "Delete",
                    UtilFunctions.getColorCompat(R.color.registryWarning6),
                    object : UnderlayButtonClickListener {
                        override fun onClick(pos: Int) {
                            mAdapter.onDeleteSwipe(pos)
                        }
                    }
                ))
                underlayButtons.add(UnderlayButton(
                    "Edit",
                    UtilFunctions.getColorCompat(R.color.registryPrimary6),
                    object : UnderlayButtonClickListener {
                        override fun onClick(pos: Int) {
                            mAdapter.onEditSwipe(pos)
                        }
                    }
                ))
            }

        }
        // The ItemTouchHelper wraps the SwipeHelper callback and is attached to the same
        // RecyclerView that the SwipeHelper was given.
        val itemTouchhelper = ItemTouchHelper(itemTouchHelper)
        itemTouchhelper.attachToRecyclerView(requireView().findViewById(R.id.courses_assigned_rv))

        requireView().findViewById<RecyclerView>(R.id.courses_assigned_rv).apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter=mAdapter
        }

        updateView()

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = subTopic.label

        titleHours()

        courseTV = requireView().findViewById<View>(R.id.select_course_holder).findViewById<TextView>(org.garrania.android.production.R.id.rowTextView).apply {
            text = getString(R.string.select_course)
        }

        // With a COURSE argument the course is preselected and the row gets no click listener;
        // without one, tapping the row asks the presenter for courses, which come back through
        // populateAssignmentCourses.
        val course = getCourse()
        if (course == null) {
           requireView().findViewById<View>(R.id.select_course_holder).setOnClickListener {
                fetchCourses()
           }
        } else {
           setupCourseView(course)
        }

        requireView().findViewById<Button>(R.id.assign_course_btn).setOnClickListener {
            // The hours field's raw text goes to the presenter unparsed.
            presenter.onAssignClicked(requireView().findViewById<TextInputEditText>(R.id.hours_et).text.toString())
        }

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        // Done returns to the ManageEducationFragment entry when that tag is found (flag 0 keeps
        // that entry itself); otherwise it pops exactly two entries.
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).apply {
            text = getString(R.string.done)
            setOnClickListener {
                if (parentFragmentManager.findFragmentByTag("ManageEducationFragment") != null) {
                    parentFragmentManager.popBackStackImmediate("ManageEducationFragment",0)
                } else {
                    parentFragmentManager.popBackStackImmediate()
                    parentFragmentManager.popBackStackImmediate()
                }
            }
        }
    }

    fun onDeleteClicked(assignment: Assignment) {
        Loading.showLoadingFragment(parentFragmentManager, R.id.add_assignment_container)
        presenter.onDeleteAssignment(assignment)
    }

    /**
     * Builds the edit-hours dialog with a number field pre-filled with the assignment's current
     * hours.
     */
    fun onEditClicked(assignment: Assignment, context: Context) {
        val edit = EditText(context)
        edit.setLayoutParams(RelativeLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
        edit.setText(assignment.assignedHours.toString())
        edit.gravity = Gravity.CENTER
        edit.textSize = 16f
        // setRawInputType only picks a numeric keyboard with a decimal point; it does not filter
        // typed text, so parsing below must handle bad input.
        edit.setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)

        val dialog = AlertDialog.Builder(context, R.style.AlertDialogCustom)
            .setTitle(assignment.name)
            .setMessage(R.string.enter_hours)
            .setView(edit)
            .setNegativeButton(R.string.cancel) { di, _ ->
                di.dismiss()
            }
            .setPositiveButton(R.string.confirm, null).create()

        // The positive button gets its own listener so the dialog stays open on invalid input
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Text that is not a number, such as "abc", throws and becomes 0.0, so it gets the
                // same alert as a typed zero; "1.5" passes and is sent as 1.5.
                val edited = try {
                    edit.text.toString().toDouble() ?: 0.0
                } catch (e: Exception) {
                    0.0
                }
                if (edited == 0.0) {
                    AlertUtil.present(context, message = R.string.assigned_hrs_more_than_zero)
                } else {
                    // Parsing again here cannot throw, because this branch is reached only after
                    // the first parse gave a non-zero value.
                    presenter.onEditAssignment(assignment, edit.text.toString().toDouble())
                    dialog.dismiss()
                }
            }
        }

        dialog.show()
    }

    /**
     * The one-argument call in populateAssignmentCourses resolves to this overload, since Kotlin
     * prefers the overload that needs no default arguments.
     */
    fun addFragment(fragment: Fragment){
        parentFragmentManager.beginTransaction().add(R.id.primary_container,fragment).addToBackStack("").commitAllowingStateLoss()
    }

    override fun populateAssignmentCourses(array: ArrayList<AvailableAssignment>) {

        // Course ids that already have an assignment in this subtopic.
        val list = subTopic.assignments.map { it.courseId }

        // Example: A (5 h left, unlocked), B (0 h left), C (3 h left, locked) and D (2 h left,
        // already assigned) reduce to A alone, labelled "5.0 Hours Available".
        val courses = array.filter { it.unAssignedHours > 0 && !it.isLocked }

        val fCourses = courses.filter { !list.contains(it.id) }

        // arr and fCourses share indices, so the index the picker returns selects the same course
        // in both.
        val arr = fCourses.map { Pair(it.name,"${it.unAssignedHours} Hours Available") }

        // With a null Handler, onReceiveResult runs directly inside the picker's send call, on the
        // sender's thread.
        val fragment = SimpleList2TextField.getInstance(arr, object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                super.onReceiveResult(resultCode, resultData)
                when(resultCode) {
                    // RESULT_OK pops the picker and puts a loading fragment into the list
                    // container.
                    Activity.RESULT_OK -> {
                        parentFragmentManager.popBackStackImmediate()
                        Loading.replaceWithLoadingFragment(parentFragmentManager, R.id.simple_list_container)
                    }
                    // Code 3 is a selection: SELECTED is the row index, used to show the name,
                    // tell the presenter and pre-fill the hours field.
                    3 -> {
                        val selected = resultData!!.getInt("SELECTED")
                        courseTV.text = arr[selected].first
                        presenter.onAssignmentSelected(fCourses[selected])
                        updateHoursToAssign(fCourses[selected].unAssignedHours)
                        parentFragmentManager.popBackStackImmediate()
                    }
                    // The picker's add button id is the result code that starts creating a new
                    // course; this local presenter shadows the fragment's presenter.
                    org.garrania.android.production.R.id.add_btn -> {
                        val course =  Course()
                        val presenter = CoursePresenter(course,Tag)
                        addFragment(
                            CourseTypeFragment(presenter)
                        )
                    }
                    // Code 0 pops two entries and then asks for the course list again.
                    0 -> {
                        val manager = parentFragmentManager
                        manager.popBackStackImmediate()
                        manager.popBackStackImmediate()
                        fetchCourses()
                    }
                }
            }

        })
        // The picker replaces whatever is in loading_container.
        replaceLoadingFragment(fragment)
    }

    /**
     * Fills the hours field with the smaller of the course's available hours and the subtopic's
     * remaining hours; available 5.0 with 3.0 remaining gives "3.0". Passing 0.0 writes "0.0"
     * unless the remaining hours are negative.
     */
    private fun updateHoursToAssign(hrsAvailable: Double) {
        if (hrsAvailable <= subTopic.hoursRemaining()) {
            requireView().findViewById<TextInputEditText>(R.id.hours_et).setText(hrsAvailable.toString())
        } else {
            requireView().findViewById<TextInputEditText>(R.id.hours_et).setText(subTopic.hoursRemaining().toString())
        }
    }

    /**
     * Both overloads show an alert and leave the back stack as it is, unlike onError.
     */
    override fun onViewError(err: String) {
        AlertUtil.present(requireContext(), message = err)
    }
    override fun onViewError(err: Int) {
        onViewError(getString(err))
    }

    /**
     * Pops the top back-stack entry before showing the alert.
     */
    override fun onError(err: String) {
        parentFragmentManager.popBackStackImmediate()
        AlertUtil.present(requireContext(), message = err)
    }
    override fun load() {
        Loading.showLoadingFragment(parentFragmentManager,R.id.add_assignment_container)
    }

    private fun fetchCourses() {
        presenter.getCourses()
    }
    /**
     * Preselects the course given in the arguments. The !! on name, dateCompleted and assignments
     * throw NullPointerException when any of them is null.
     */
    fun setupCourseView(course: TranscriptCourse) {

        // The AvailableAssignment gets the course's full hoursOnly, not the reduced value worked
        // out below.
        val availableAssignment = AvailableAssignment(
            course.id,
            course.name!!,
            course.hoursOnly.toDouble(),
            hadLiveInstructor = course.hadLiveInstructor,
            dateCompleted = course.dateCompleted!!
        )
        // Free hours are hoursOnly minus each existing assigned amount: 10 with assignments of 4
        // and 2.5 gives 3.5, which updateHoursToAssign then caps at the subtopic's remaining
        // hours.
        var hours = course.hoursOnly.toDouble()
        course.assignments!!.forEach {
            hours = hours.minus(it.assignedHours)
        }
        courseTV.text = course.name
        updateHoursToAssign(hours)
        presenter.onAssignmentSelected(availableAssignment)
    }

    /**
     * Once remaining hours reach zero or below, the course row, assign button, hours entry and
     * three decorative views are hidden; they reappear when hours free up again.
     */
    fun updateView() {
        val hide = (subTopic.hoursRemaining() <= 0)
        titleHours()
        requireView().findViewById<View>(R.id.select_course_holder).visibility = if (hide) GONE else VISIBLE
        requireView().findViewById<Button>(R.id.assign_course_btn).visibility = if (hide) GONE else VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.hours_entry_holder).visibility = if (hide) GONE else VISIBLE
        requireView().findViewById<View>(R.id.blue_view_title).visibility = if (hide) GONE else VISIBLE
        requireView().findViewById<View>(R.id.blue_view8).visibility = if (hide) GONE else VISIBLE
        requireView().findViewById<View>(R.id.blue_view4).visibility = if (hide) GONE else VISIBLE
    }

    fun subtopic() : SubTopic {
        return requireArguments().getParcelable(SUBTOPIC)!!
    }
    fun component() : Component {
        return requireArguments().getParcelable(COMPONENT)!!
    }

    override fun dismiss() {
        parentFragmentManager.popBackStackImmediate()
    }

    /**
     * Resets the course label to the prompt and the hours field to 0.0, and clears the presenter's
     * selection so the next assign starts empty.
     */
    override fun onAssignmentAdded(assignment: Assignment) {
        mAdapter.onAssignmentAdded(assignment)
        courseTV = requireView().findViewById<View>(R.id.select_course_holder).findViewById<TextView>(org.garrania.android.production.R.id.rowTextView).apply {
            text = getString(R.string.select_course)
        }
        updateHoursToAssign(0.0)
        presenter.clearAssignment()
        assignmentChanged()
    }

    override fun onAssignmentEdited(index: Int, hours: Double) {
        mAdapter.onAssignmentUpdated(index,hours)
        assignmentChanged()
    }

    override fun onAssignmentDeleted(index: Int) {
        mAdapter.onAssignmentDeleted(index)
        updateHoursToAssign(0.0)
        assignmentChanged()
    }

    /**
     * Order: pop the top entry, refresh the title and visibility, then tell the caller through
     * RECEIVER with code 0 and no data; a missing receiver throws at the !!.
     */
    private fun assignmentChanged() {
        parentFragmentManager.popBackStackImmediate()
        titleHours()
        updateView()
        val res = requireArguments().getParcelable<ResultReceiver>(RECEIVER)
        res!!.send(0, null)
    }

    /**
     * With 2.5 hours remaining the title shows "2.5" in the warning colour plus the credits-left
     * label; at 0 or below it shows the fully-assigned text in the success colour and hides the
     * label.
     */
    private fun titleHours() {
        if (subTopic.hoursRemaining() > 0.0) {
            requireView().findViewById<AppCompatTextView>(R.id.hours).text =
                subTopic.hoursRemaining().toString()
            requireView().findViewById<AppCompatTextView>(R.id.hours).setTextColor(
                UtilFunctions.getColorCompat(R.color.registryWarning6)
            )
            requireView().findViewById<AppCompatTextView>(R.id.hours_placeholder).visibility =
                VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.hours_placeholder).text =
                getString(R.string.credits_left)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.hours).text =
                getString(R.string.fully_assigned)
            requireView().findViewById<AppCompatTextView>(R.id.hours).setTextColor(
                UtilFunctions.getColorCompat(R.color.registrySuccess6)
            )
            requireView().findViewById<AppCompatTextView>(R.id.hours_placeholder).visibility =
                GONE
        }
    }
    /**
     * Same as the single-argument add, but with a fragment tag, and by default that tag is also
     * used as the back-stack name.
     */
    fun addFragment(fragment: Fragment,fragmentTag:String = "", transactionTag: String = fragmentTag){
        parentFragmentManager.beginTransaction().add(R.id.primary_container,fragment,fragmentTag).addToBackStack(transactionTag).commitAllowingStateLoss()
    }
    /**
     * No addToBackStack here, so pressing back does not undo this replace.
     */
    private fun replaceLoadingFragment(fragment: Fragment) {
        parentFragmentManager.beginTransaction()
            .replace(R.id.loading_container, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * Returns null when getInstance was called without a course.
     */
    fun getCourse() = requireArguments().getParcelable<TranscriptCourse>(COURSE)

    companion object {

        const val Tag = "ADD_ASSIGNMENT_FRAGMENT"
        const val SUBTOPIC ="SUBTOPIC"
        const val COMPONENT ="COMPONENT"
        const val RECEIVER ="RECEIVER"
        const val COURSE ="Course"

        // course may be null; it is stored anyway, and getCourse then returns null, which leaves
        // course selection to the picker.
        fun getInstance(subTopic: SubTopic,component: Component,receiver: ResultReceiver,course:TranscriptCourse? = null) : AddAssignment{
            val fragment = AddAssignment()
            val bundle = Bundle()
            bundle.putParcelable(SUBTOPIC,subTopic)
            bundle.putParcelable(COMPONENT,component)
            bundle.putParcelable(RECEIVER,receiver)
            bundle.putParcelable(COURSE,course)
            fragment.arguments = bundle
            return fragment
        }
    }
}
