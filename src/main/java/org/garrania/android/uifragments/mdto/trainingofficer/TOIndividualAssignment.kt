/*
 * A fragment that lets a training officer assign, edit or delete hours of one agency course
 * against a single subtopic at one registration level. getInstance packs the subtopic, topic,
 * component, result receiver, course and level into the arguments bundle. onViewCreated reads them
 * back, builds a TOAssignPresenter, totals the course's assignments at that level and enters edit
 * mode when one of them already targets this subtopic. Button taps go to the presenter, which
 * calls back onAssignmentAdded, onAssignmentEdited or onAssignmentDeleted. refresh then rewrites
 * the bundle, rebuilds the presenter and sends the updated topic and course to the receiver before
 * updateView redraws, so the bundle is the state shared across these steps.
 */
package org.garrania.android.uifragments.mdto.trainingofficer

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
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
import com.google.android.material.textfield.TextInputEditText
import org.garrania.android.R
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.models.mdto.to.TOEducationModel
import org.garrania.android.models.provider.education.components.Assignment
import org.garrania.android.models.provider.education.components.AvailableAssignment
import org.garrania.android.models.provider.education.components.Component
import org.garrania.android.models.provider.education.components.SubTopic
import org.garrania.android.models.provider.education.components.Topic
import org.garrania.android.presenters.mdto.TOAssignPresenter
import org.garrania.android.recyclerview.provider.education.AssignmentAdapter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.mdto.ITrainingOfficerAssignView

/**
 * Acts as the view half of ITrainingOfficerAssignView, so the presenter drives loading, dismissal,
 * errors and the three assignment-change callbacks through the overrides below.
 */
class TOIndividualAssignment: Fragment(), ITrainingOfficerAssignView.View{

    /**
     * Set to true when the course already holds an assignment for this subtopic at the level. It
     * decides whether updateView shows edit/delete or assign.
     */
    var editMode = false
    lateinit var presenter: ITrainingOfficerAssignView.Presenter
    lateinit var course: AgencyCourse
    lateinit var subTopic: SubTopic
    lateinit var courseTV: TextView
    lateinit var leftTV: TextView
    /**
     * Hours prefilled in a new assignment: the smaller of the subtopic's credits left and the
     * course hours not yet assigned.
     */
    var assignHours = 0.0
    /**
     * Holds the existing assignment on this subtopic and is set only alongside editMode. The edit
     * and delete handlers force-unwrap it, relying on those buttons being visible only in edit
     * mode.
     */
    var assignment: Assignment? = null
    /**
     * Sum of assignedHours over every assignment of the course at this level, including any one on
     * this subtopic.
     */
    var assignmentTotal = 0.0
    val layout: Int = R.layout.fragment_to_assign

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Get their selected course
        course = requireArguments().getParcelable(COURSE)!!
        // Get the subtopic
        subTopic = subtopic()
        // This presenter is bound to the arguments' subtopic and component; refresh replaces it
        // with one built from the updated model.
        presenter = TOAssignPresenter(this,subTopic,requireArguments().getParcelable(COMPONENT)!!)

        // Make the recyclerview
        mAdapter = AssignmentAdapter(subTopic.assignments, {}, {})

        //All assignment stuff
        assignmentTotal = 0.0
        // Recomputed from zero on every view creation. For example, assignments of 2.0 and 3.5
        // hours give a total of 5.5.
        for(assignment in course.getAssignmentsByLevel(requireArguments().getInt(REG_LEVEL))){
            assignmentTotal += assignment.assignedHours
            // If we have an assignment already, we need to edit
            if(assignment.subTopicId == subTopic.id){
                // Get their assignment attached to this subtopic
                this.assignment = Assignment(
                    assignment.id,
                    assignment.agencyCourseId,
                    assignment.agencyCourseId,
                    assignment.courseName,
                    assignment.levelId,
                    assignment.courseName,
                    assignment.assignedHours,
                    assignment.hadLiveInstructor,
                    assignment.subTopicId,
                    course.dateCompleted,
                    assignment.subTopicLabel)
                // Switch to edit mode
                editMode = true
            }
        }

        // Topicname!
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = subTopic.label
        // Both text views live inside select_course_holder. courseTV first gets a generic label,
        // and setupCourseView then overwrites it with the course name.
        courseTV = requireView().findViewById<View>(R.id.select_course_holder).findViewById(R.id.textview)
        courseTV.text = getString(R.string.select_course)
        leftTV = requireView().findViewById<View>(R.id.select_course_holder).findViewById(R.id.selection)
        // Must run after the presenter and courseTV are set, because it calls both.
        setupCourseView(course)
        // Assign
        requireView().findViewById<Button>(R.id.assign_course_btn).setOnClickListener {
            // The raw text of the hours field goes to the presenter unparsed; any validation of it
            // happens there.
            presenter.onAssignClicked(course, requireView().findViewById<TextInputEditText>(R.id.hours_et).text.toString())
        }
        requireView().findViewById<AppCompatTextView>(R.id.edit_btn).setOnClickListener{
            onEditClicked(assignment!!,requireContext())
        }


        //Delete
        requireView().findViewById<AppCompatTextView>(R.id.delete_btn).setOnClickListener{
            presenter.onDeleteAssignment(assignment!!)
        }

        //Back Action
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
                // Back pops a single entry from the parent manager's stack.
                parentFragmentManager.popBackStackImmediate()
            }

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.done)
        // Done pops up to three entries of the parent manager's back stack in a row, leaving this
        // screen and the ones beneath it. Each call does nothing once the stack is empty.
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
                parentFragmentManager.popBackStackImmediate()
                parentFragmentManager.popBackStackImmediate()
                parentFragmentManager.popBackStackImmediate()
        }
        // Runs last because it reads editMode, assignmentTotal and assignment, all set above.
        updateView()
    }

    /**
     * Shows a dialog with a centred decimal-number field prefilled with the current hours, and
     * sends a non-zero value to the presenter as the new hours.
     */
    private fun onEditClicked(assignment: Assignment, context: Context){

        val editText = EditText(context)
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT)
        editText.layoutParams = layoutParams
        editText.setText(assignment.assignedHours.toString())
        editText.gravity = Gravity.CENTER
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)

        // The positive button gets a null listener here so that its real handler can be attached
        // in onShowListener. Attaching it there keeps the dialog open when the input is rejected.
        val dialog = AlertDialog.Builder(context)
            .setTitle(assignment.name)
            .setMessage(R.string.enter_hours)
            .setView(editText)
            .setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }.setPositiveButton(R.string.confirm, null).create()

        dialog.setOnShowListener {
            val button = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                // If parsing fails the value stays 0.0, so blank or non-numeric text gets the same
                // alert as an explicit zero. Negative numbers pass this check.
                var hours = 0.0
                try{
                    hours = editText.text.toString().toDouble()
                } catch (_ : Exception) {
                    // Blank
                }

                if(hours == 0.0){
                    AlertUtil.present(context, message = R.string.assigned_hrs_more_than_zero)
                } else {
                    // Only on this branch is the dialog dismissed; the alert branch leaves it open
                    // for another try.
                    presenter.onEditAssignment(assignment,editText.text.toString().toDouble())
                    dialog.dismiss()
                }
            }
        }

        dialog.show()
    }



    lateinit var mAdapter: AssignmentAdapter

    fun addFragment(fragment: Fragment){
        parentFragmentManager.beginTransaction().add(R.id.primary_container,fragment).addToBackStack("").commitAllowingStateLoss()
    }

    /**
     * Caps the prefilled hours at the subtopic's hoursRemaining(). For example, 5.0 available with
     * 3.0 remaining writes 3.0.
     */
    private fun updateHoursToAssign(hrsAvailable: Double){
        if(hrsAvailable <= subTopic.hoursRemaining()){
            requireView().findViewById<TextInputEditText>(R.id.hours_et).setText(hrsAvailable.toString())
        } else {
            requireView().findViewById<TextInputEditText>(R.id.hours_et).setText(subTopic.hoursRemaining().toString())
        }
    }

    override fun onViewError(err: String) {
        AlertUtil.present(requireContext(), message = err)
    }

    /**
     * Resolves the string resource and reuses the string overload.
     */
    override fun onViewError(err: Int) {
        onViewError(getString(err))
    }

    /**
     * Pops the top back-stack entry first, then shows the message using this fragment's context.
     */
    override fun onError(err: String) {
        parentFragmentManager.popBackStackImmediate()
        AlertUtil.present(requireContext(), message = err)
    }

    override fun load() {
        // Shows the shared loading fragment inside add_assignment_container.
        Loading.showLoadingFragment(parentFragmentManager,R.id.add_assignment_container)
    }

    /**
     * Wraps the course as an AvailableAssignment, with hoursOnly converted to Double, and reports
     * it to the presenter as the selected assignment.
     */
    fun setupCourseView(course: AgencyCourse){
        presenter.onAssignmentSelected(AvailableAssignment(
            course.id,
            course.courseName,
            course.hoursOnly.toDouble(),
            hadLiveInstructor = course.hadLiveInstructor,
            dateCompleted = course.dateCompleted))
        courseTV.text = course.courseName
    }

    /**
     * Redraws the whole screen from editMode, subTopic, course and assignmentTotal. It runs after
     * creation and after every assignment change.
     */
    private fun updateView(){
        requireView().findViewById<AppCompatTextView>(R.id.edit_btn).visibility = if(editMode) View.VISIBLE else View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.delete_btn).visibility = if(editMode) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.assign_course_btn).visibility = if(!editMode) View.VISIBLE else View.GONE
        // A subtopic with zero or negative hours remaining counts as fully assigned and hides the
        // entry controls below.
        val fullyAssigned: Boolean = subTopic.hoursRemaining() <= 0.0

        // For example, course.hours 10 and assignmentTotal 5.5 show "4.5 hours left to assign".
        leftTV.text = "${course.hours - assignmentTotal} hours left to assign"
        requireView().findViewById<AppCompatTextView>(R.id.hours).text = subTopic.hoursRemaining().toString()
        requireView().findViewById<AppCompatTextView>(R.id.hours).isEnabled = !editMode

        // Credits left is the subtopic's required hours minus its training-officer-assigned hours.
        // When it equals 0.0 the label shows "Fully Assigned" instead of a count.
        val credits = subTopic.hoursRequired - subTopic.toAssignedHours()

        requireView().findViewById<AppCompatTextView>(R.id.hours).text = if(credits == 1.0) "$credits Credits Left"
        else if (credits == 0.0) "Fully Assigned" else "$credits Credits Left"

        // Picks the smaller of credits left and course hours left. Credits 4.0 with 4.5 course
        // hours left gives 4.0, and credits 6.0 with 4.5 left gives 4.5.
        assignHours = if(credits >= course.hours - assignmentTotal) course.hours - assignmentTotal else credits

        if(editMode) {
            requireView().findViewById<AppCompatTextView>(R.id.hours_label).text = "Credits Assigned"
            val editText = requireView().findViewById<TextInputEditText>(R.id.hours_et)
            // In edit mode the field shows the existing assignment's hours instead of assignHours.
            editText.setText(assignment!!.assignedHours.toString())

        } else {
            requireView().findViewById<AppCompatTextView>(R.id.hours_label).text = "Credits To Assign:"
            requireView().findViewById<TextInputEditText>(R.id.hours_et).setText(assignHours.toString())
        }

        // INVISIBLE keeps the hours label's space in the layout, while the course selector and
        // entry holder collapse with GONE.
        requireView().findViewById<AppCompatTextView>(R.id.hours).visibility = if(fullyAssigned) View.INVISIBLE else View.VISIBLE
        requireView().findViewById<View>(R.id.select_course_holder).visibility = if(fullyAssigned) View.GONE else View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.hours_entry_holder).visibility = if(fullyAssigned) View.GONE else View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.fully_assigned_tv).visibility = if(fullyAssigned) View.VISIBLE else View.GONE
    }

    /**
     * Reads from arguments on each call, so after refresh it returns the updated subtopic that
     * refresh wrote back.
     */
    fun subtopic(): SubTopic { return requireArguments().getParcelable(SUBTOPIC)!!}

    override fun dismiss() {
        parentFragmentManager.popBackStackImmediate()
    }

    /**
     * All three callbacks behave the same: they rebuild state from the new model, pop one entry
     * and redraw.
     */
    override fun onAssignmentAdded(model: TOEducationModel, course: AgencyCourse) {
        refresh(model, course)
        assignmentChanged()
    }

    override fun onAssignmentEdited(model: TOEducationModel, course: AgencyCourse) {
        refresh(model, course)
        assignmentChanged()
    }

    override fun onAssignmentDeleted(model: TOEducationModel, course: AgencyCourse) {
        refresh(model, course)
        assignmentChanged()
    }

    /**
     * Pops the top entry of the parent manager's back stack before redrawing with the refreshed
     * state.
     */
    private fun assignmentChanged(){
        parentFragmentManager.popBackStackImmediate()
        updateView()
    }

    /**
     * Resets edit mode, stores the new course and walks the model to the level whose id equals
     * REG_LEVEL. Inside it, it finds the component with the stored component's id, then swaps in
     * that model's copies of the component, subtopic, presenter, totals and topic.
     */
    private fun refresh(model: TOEducationModel, agencyCourse: AgencyCourse){
        editMode = false
        course = agencyCourse
        // Writes the new objects back into the arguments so that later reads, such as subtopic(),
        // see them.
        requireArguments().putParcelable(COURSE,agencyCourse)

        for(level in model.level){
            // Where we are
            if (level.id == requireArguments().getInt(REG_LEVEL)) {
                val comp = requireArguments().getParcelable<Component>(COMPONENT)!!
                // Grab our component
                for (component in level.component) {
                    if (component.id == comp.id) {

                        // Save it
                        requireArguments().putParcelable(COMPONENT, component)
                        // Loop topics
                        for (t in component.topic) {
                            // break leaves only the subtopic loop, so the remaining topics are
                            // still scanned. If no id matches, the previous subtopic is kept.
                            for (s in t.subTopic) {
                                if (s.id == subTopic.id) {
                                    subTopic = s
                                    break
                                }
                            }
                        }

                        requireArguments().putParcelable(SUBTOPIC, subTopic)
                        presenter = TOAssignPresenter(
                            this,
                            subTopic,
                            component
                        )

                        // Recomputed from zero as in onViewCreated, but here the existing
                        // assignment is taken from the refreshed subtopic rather than copied from
                        // the course entry.
                        assignmentTotal = 0.0

                        //All assignment stuff
                        for (assignment in course.getAssignmentsByLevel(
                            requireArguments().getInt(
                                REG_LEVEL
                            )
                        )) {
                            assignmentTotal += assignment.assignedHours

                            // If we have an assignment already, we need to edit
                            if (assignment.subTopicId == subTopic.id) {
                                // Force-unwrapped, so the matching subtopic must carry its
                                // assignment whenever the course lists one for it.
                                this.assignment = subTopic.assignment!!

                                editMode = true
                            }
                        }
                        // Top stuff
                        var topic: Topic? = requireArguments().getParcelable(TOPIC)!!
                        // Replaces the stored topic with the matching copy from the new component.
                        // Without a match it stays the one from the arguments.
                        for (s in component.topic) {
                            if (s.id == topic!!.id) {
                                topic = s
                            }
                        }
                        // Fire back the topic
                        requireArguments().getParcelable<ResultReceiver>(RECEIVER)!!.send(
                            0, Bundle().apply {
                                putParcelable(
                                    TOPIC,
                                    topic!!
                                )
                                putParcelable(
                                    COURSE,
                                    course
                                )
                            })
                        // Returns after the first matching component, so the throws below are
                        // reached only when nothing matches.
                        return
                    }
                }
                // Thrown when the level matches but none of its components has the stored
                // component's id.
                throw NoSuchElementException("Collection contains no element matching the predicate.")
            }
        }
        // Thrown when no level in the model has the REG_LEVEL id.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }
    companion object {
        // The receiver
        const val RECEIVER = "RECEIVER"

        // The sub
        const val SUBTOPIC = "SUBTOPIC"

        // The top
        const val TOPIC = "TOPIC"

        // The component
        const val COMPONENT = "COMPONENT"

        // The registration level
        const val REG_LEVEL = "REG_LEVEL"

        // Want to give them the course
        const val COURSE = "Course"

        /**
         * Builds the fragment with all six values in its arguments. onViewCreated and refresh read
         * them back and force-unwrap every parcelable, so each one is required.
         */
        fun getInstance(
            topic: Topic,
            subTopic: SubTopic,
            component: Component,
            receiver: ResultReceiver,
            course: AgencyCourse,
            regLevel: Int
        ): TOIndividualAssignment {
            val assignment = TOIndividualAssignment()
            val args = Bundle()
            args.putParcelable(SUBTOPIC, subTopic)
            args.putParcelable(TOPIC, topic)
            args.putParcelable(COMPONENT, component)
            args.putParcelable(RECEIVER, receiver)
            args.putParcelable(COURSE, course)
            args.putInt(REG_LEVEL, regLevel)
            assignment.arguments = args
            return assignment
        }

    }

    /**
     * Adds the fragment to primary_container and pushes it on the back stack. The transaction tag
     * defaults to the fragment tag, and commitAllowingStateLoss lets it commit even after the
     * state has been saved.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String = "", transactionTag: String = fragmentTag) {
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment,fragmentTag)
            .addToBackStack(transactionTag)
            .commitAllowingStateLoss()
    }

    /**
     * Replaces whatever is in loading_container without adding a back-stack entry.
     */
    private fun replaceLoadingFragment(fragment: Fragment) {
        parentFragmentManager
            .beginTransaction()
            .replace(R.id.loading_container, fragment)
            .commitAllowingStateLoss()
    }
}
