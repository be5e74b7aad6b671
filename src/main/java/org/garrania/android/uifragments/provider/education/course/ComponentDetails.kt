/*
 * Shows one education component, taken from the fragment arguments, as a vertical stack of topic
 * cards, each with a list of its subtopics. Tapping a subtopic opens AddAssignment above this
 * screen with a ResultReceiver, and that receiver refreshes the card's list and tells the listener
 * to recompute progress. The presenter is created in onViewCreated and calls back into load,
 * showNotice and hideNotice. For one particular component, a notice is loaded on its first visit
 * and shown as a popup, then recorded in shared preferences so it does not appear again.
 */
package org.garrania.android.uifragments.provider.education.course

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.listeners.ProgressPercentageListener
import org.garrania.android.models.provider.education.TranscriptCourse
import org.garrania.android.models.provider.education.components.Component
import org.garrania.android.models.provider.education.components.Topic
import org.garrania.android.models.publicmodels.Notice
import org.garrania.android.presenters.provider.education.ComponentDetailsPresenter
import org.garrania.android.recyclerview.provider.education.ComponentAdapter
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.common.PopupNotice
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.SharedPrefsHelper
import org.garrania.android.views.provider.education.IComponentDetails

class ComponentDetails : BaseFragment(), IComponentDetails.View {
    /**
     * Layout resource inflated by onCreateView.
     */
    val layout = R.layout.fragment_component_detail
    lateinit var presenter: ComponentDetailsPresenter
    /**
     * Told after each assignment result so progress can be recomputed; while null, nobody is
     * notified.
     */
    var listener: ProgressPercentageListener? = null

    companion object {
        const val EDUCATION = "Education"
        const val COURSE = "Course"
        const val Tag = "COMPONENT_DETAILS"
        /**
         * The course may be null, and the course getter then returns null, which is passed on to
         * AddAssignment.
         */
        fun getInstance(component: Component, course: TranscriptCourse? = null): ComponentDetails {
            return ComponentDetails().apply {
                val bundle = Bundle()
                bundle.putParcelable(EDUCATION, component)
                bundle.putParcelable(COURSE, course)
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is created before the argument checks, so it exists even when the screen
        // returns early and stays empty.
        presenter = ComponentDetailsPresenter(this)

        val args = arguments ?: return
        val component = args.getParcelable<Component?>(EDUCATION) ?: return

        // All three conditions must hold; getEducationNotice becomes true once showNotice calls
        // hideEducationNotice, so later visits take the else branch.
        if(component.name == "National Component" && !SharedPrefsHelper.getEducationNotice() && component.modelId == 4) {
            presenter.loadNotice()
            // The holder becomes visible at once, while the notice is still loading.
            val constraint = requireView().findViewById<ConstraintLayout>(R.id.notice_holder)
            constraint.visibility = View.VISIBLE
        } else {
            val constraint = requireView().findViewById<ConstraintLayout>(R.id.notice_holder)
            constraint.visibility = View.GONE
        }

        // The first topic card is anchored below first_component; each later card is anchored
        // below the card before it.
        var lastView = requireView().findViewById<View>(R.id.first_component)

        // Stack each topic below the previous one
        component.topic.forEach {
            val newView = buildTopic(it, component)
            // The cast works because buildTopic inflates against component_holder, a
            // RelativeLayout, which gives the card RelativeLayout params; the top margin of 16 is
            // in pixels.
            newView.layoutParams = (newView.layoutParams as RelativeLayout.LayoutParams).apply {
                addRule(RelativeLayout.BELOW, lastView.id)
                setMargins(0, 16, 0, 0)
            }
            requireView().findViewById<RelativeLayout>(R.id.component_holder).addView(newView)
            lastView = newView
        }

        setupNavigation(component.name, actionImage = R.drawable.ic_info) {
            AlertUtil.present(
                    requireContext(),
                    message =
                            "When applying education to the certification application for " +
                                    "recertification, all education must be within the individual’s scope of practice."
            )
        }
    }

    /**
     * Uses add rather than replace, so this screen stays underneath; commitAllowingStateLoss lets
     * the commit happen after state is saved, though the transaction may then be lost.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String = "", transactionTag: String = fragmentTag) {
        parentFragmentManager.beginTransaction()
                .add(R.id.primary_container, fragment, fragmentTag)
                .addToBackStack(transactionTag)
                .commitAllowingStateLoss()
    }

    private fun buildTopic(topic: Topic, component: Component): ConstraintLayout {
        // The holder is passed only so the params match its type; attachToRoot is false because
        // onViewCreated adds the card itself.
        val cl = LayoutInflater.from(context).inflate(R.layout.template_component, requireView().findViewById(R.id.component_holder), false) as ConstraintLayout
        // Every card comes from the same template, so each one needs its own id for the next
        // card's BELOW rule to target.
        cl.id = View.generateViewId()
        val rv = cl.findViewById<RecyclerView>(R.id.component_rv)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = ComponentAdapter(topic.subTopic) { index ->
            val assignment = topic.subTopic[index]
            // Copies the topic's description onto the subtopic object itself before it is handed
            // to AddAssignment.
            assignment.description = topic.description
            // With no Handler, onReceiveResult runs on whichever thread calls send; the result
            // code and data are ignored.
            val result = object : ResultReceiver(null) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    super.onReceiveResult(resultCode, resultData)
                    // Redraws the whole list, since the result does not say which row changed.
                    rv.adapter?.notifyDataSetChanged()
                    listener?.updateProgressPercentage()
                }
            }
            addFragment(
                    AddAssignment.getInstance(
                        assignment,
                            component,
                            result,
                            course
                    )
            )
        }
        return cl
    }

    /**
     * Read from the arguments on every access instead of being cached.
     */
    val course: TranscriptCourse?
        get() = requireArguments().getParcelable(COURSE)

    override fun load() {
        Loading.showLoadingFragment(parentFragmentManager, R.id.component_container)
    }

    /**
     * Pops the top entry of the parent back stack, then hides the notice area.
     */
    override fun hideNotice() {
        parentFragmentManager.popBackStackImmediate()
        requireView().findViewById<ConstraintLayout>(R.id.notice_holder).visibility = View.GONE
    }

    /**
     * Shows the notice over the screen; it is then marked as seen, so it shows only once.
     */
    override fun showNotice(notice: Notice) {
        parentFragmentManager.popBackStackImmediate()
        addFragment(PopupNotice.getInstance(notice.message.orEmpty(), notice.title.orEmpty()))
        SharedPrefsHelper.hideEducationNotice()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
