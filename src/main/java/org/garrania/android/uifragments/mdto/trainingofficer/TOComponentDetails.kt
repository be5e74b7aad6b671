/*
 * Displays one education component's topics for a training officer course. Each topic becomes its
 * own card holding a list of subtopics, and the cards are stacked in a RelativeLayout. The course
 * and component come from the arguments that getInstance builds. Tapping a subtopic shows an alert
 * and stops if the course is a refresher or already has attendees. Otherwise it opens
 * TOIndividualAssignment, and that screen's ResultReceiver sends back an updated topic and course.
 * These replace the local copies and refresh that card's list, so later taps use the latest
 * returned values.
 */
package org.garrania.android.uifragments.mdto.trainingofficer

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.education.course.CourseTypeEnum
import org.garrania.android.listeners.ProgressPercentageListener
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.models.provider.education.components.Component
import org.garrania.android.models.provider.education.components.Topic
import org.garrania.android.recyclerview.provider.education.ComponentAdapter
import org.garrania.android.utility.AlertUtil

class TOComponentDetails : Fragment() {

    private lateinit var course: AgencyCourse

    private var listener: ProgressPercentageListener? = null
    val layout: Int = R.layout.fragment_component_detail

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layout, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before the component so every later tap has a course; if the argument is missing,
        // the !! throws.
        course = requireArguments().getParcelable<AgencyCourse>(COURSE)!!
        // Without a component, the view returns early, so the title, the topics and the back
        // button are all left unset.
        val component = arguments?.getParcelable<Component>(EDUCATION) ?: return
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text =
            component.name
        // The chain starts at the fixed first_component view. Example with topics A and B: A is
        // placed below first_component and B below A.
        var previous = requireView().findViewById<View>(R.id.first_component)
        for (topic in component.topic) {
            buildTopic(topic, component).let {
                // The cast holds because buildTopic inflates with component_holder as parent, so
                // the template gets RelativeLayout params.
                val layoutParams = (it.layoutParams as RelativeLayout.LayoutParams)
                layoutParams.addRule(RelativeLayout.BELOW, previous.id)
                // setMargins takes pixels, so the 16 top gap is raw pixels, not dp.
                layoutParams.setMargins(0, 16, 0, 0)
                it.layoutParams = layoutParams
                requireView().findViewById<RelativeLayout>(R.id.component_holder).addView(it)
                previous = it
            }
        }

        // Pops this screen and the one beneath it
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
            parentFragmentManager.popBackStackImmediate()
        }
    }

    fun addFragment(fragment: Fragment, fragmentTag: String = "", transactionTag: String = fragmentTag) {
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(transactionTag)
            .commitAllowingStateLoss()
    }

    private fun buildTopic(topic: Topic, component: Component): ConstraintLayout {
        val constraintLayout = LayoutInflater
            .from(context).inflate(
                R.layout.template_component,
                requireView().findViewById<RelativeLayout>(R.id.component_holder),
                false
            )

        // Each card needs its own id because the next card's BELOW rule points at it.
        constraintLayout.id = View.generateViewId()

        // This is a var captured by the click lambda, so results from the receiver change which
        // subtopic list later taps index into.
        var currentTopic = topic
        val recycler = constraintLayout.findViewById<RecyclerView>(R.id.component_rv)
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = ComponentAdapter(
            topic.subTopic,
           { position ->

            if (course.eventTypeId == CourseTypeEnum.REFRESHER.id) {
                AlertUtil.present(
                    recycler.context,
                    R.string.unable_to_modify,
                    R.string.unable_to_mod_auto
                )
            } else {
                // Any attendee at all blocks changes; only a course with zero attendees reaches
                // the assignment screen.
                if (course.attendees.size > 0) {
                    AlertUtil.present(
                        recycler.context,
                        R.string.unable_to_modify,
                        R.string.unable_to_modify_msg
                    )

                } else {
                    // The position is looked up in currentTopic, not the original topic, to stay
                    // in step with the refreshed adapter data.
                    val subTopic = currentTopic.subTopic[position]
                    // With a null handler, onReceiveResult runs on whatever thread calls send.
                    val resultReceiver = object : ResultReceiver(null) {
                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                            super.onReceiveResult(resultCode, resultData)
                            // The sender must put a Topic under "TOPIC" and a course under COURSE;
                            // if either is missing, the !! throws inside the callback.
                            val updatedTopic = resultData!!.getParcelable<Topic>("TOPIC")!!
                            // Replacing course means later refresher and attendee checks, and
                            // later assignment screens, use the returned course.
                            course = resultData.getParcelable<AgencyCourse>(COURSE)!!
                            currentTopic = updatedTopic

                            (recycler.adapter as? ComponentAdapter)!!.setData(updatedTopic.subTopic)

                            recycler.adapter?.notifyDataSetChanged()
                        }
                    }

                    // REG falls back to 0 through getInt if the argument was never set.
                    this.addFragment(
                        TOIndividualAssignment.getInstance(
                            currentTopic,
                            subTopic,
                            component,
                            resultReceiver,
                            course,
                            requireArguments().getInt(REG)
                        )
                    )
                }
            }

        })

        // This cast relies on the template_component root being a ConstraintLayout.
        return constraintLayout as ConstraintLayout
    }

    fun setListener(listener: ProgressPercentageListener?) {
        this.listener = listener
    }

    companion object {
        /**
         * Packs the component, the course and the reg level under the EDUCATION, COURSE and REG
         * keys that onViewCreated and buildTopic read back.
         */
        fun getInstance(component: Component, course: AgencyCourse, regLevel: Int) = TOComponentDetails()
            .apply {
                arguments = Bundle().apply {
                    putParcelable(EDUCATION, component)
                    putParcelable(COURSE, course)
                    putInt(REG, regLevel)
                }
            }

        const val EDUCATION = "Education"
        const val COURSE = "Course"
        val REG = "Reg"
    }
}
