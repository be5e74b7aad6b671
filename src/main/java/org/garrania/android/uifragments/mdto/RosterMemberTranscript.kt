package org.garrania.android.uifragments.mdto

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

import kotlin.Pair

import org.garrania.android.R
import org.garrania.android.models.provider.education.TranscriptCourse
import org.garrania.android.presenters.mdto.RosterTranscriptPresenter
import org.garrania.android.recyclerview.common.DoubleTextFieldAdapter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.mdto.IRosterTranscript

class RosterMemberTranscript : Fragment(), IRosterTranscript.View {

    val layout: Int = R.layout.fragment_transcript_roster
    lateinit var presenter: IRosterTranscript.Presenter

    companion object {
        val MEMBER = "Member"

        /**
         * Creates the fragment with the roster member id stored in its arguments.
         **/
        fun getInstance(memberId: Int): RosterMemberTranscript {
            val transcript = RosterMemberTranscript()
            val args = Bundle().also {
                // The id is stored as a String and read back in onViewCreated with "" as the
                // default.
                it.putString(MEMBER, memberId.toString())
            }
            transcript.arguments = args
            return transcript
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
        // The loading fragment must be on the back stack before the presenter exists, because
        // populateCourses and onError pop it with popBackStackImmediate.
        load()
        presenter = RosterTranscriptPresenter(this, requireArguments().getString(MEMBER, ""))
        this.view!!.findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
        this.view!!.findViewById<AppCompatTextView>(R.id.navigationBarTitle).text =
            getString(R.string.transcript)
    }

    /**
     * Builds a component listing the courses taken in the given year.
     **/
    private fun buildCourses(year: Int, courses: ArrayList<TranscriptCourse>): ConstraintLayout {
        val component =
            LayoutInflater.from(context).inflate(
                R.layout.template_transcript_item,
                view!!.findViewById<RelativeLayout>(R.id.component_holder),
                false
            )
        component.id = View.generateViewId()
        // The year is the course's full year, as in "Classes taken in 2023".
        val label = "Classes taken in $year"
        component.findViewById<TextView>(R.id.year).text = label
        val list = component.findViewById<RecyclerView>(R.id.transcript_item_rv)
        list.layoutManager = LinearLayoutManager(list.context)
        // A null name or completion date is shown as an empty string.
        val classList = courses.map {
            Pair(
                it.name ?: "",
                it.dateCompleted ?: ""
            )
        }
        list.adapter = DoubleTextFieldAdapter(classList, R.layout.list_cell_stack) {}
        return component as ConstraintLayout
    }

    /**
     * Pops off loading screen, organizes the list of TranscriptCourse's and creates
     * a list for each applicable year category. It then pushes these into the view,
     * stacking year categories beneath each other.
     **/
    override fun populateCourses(courses: List<TranscriptCourse>) {
        // This pop relies on load() having pushed the loading fragment; otherwise it would pop a
        // different back stack entry.
        parentFragmentManager.popBackStackImmediate() // Pop loading fragment.
        val orderYear = SparseArray<ArrayList<TranscriptCourse>>()
        val arrangement = sortedSetOf<Int>()

        // Groups courses by year: arrangement keeps each distinct year once, and orderYear maps
        // that year to its courses.
        courses.forEach {
            arrangement.add(it.year)
            val courseList = orderYear[it.year] ?: arrayListOf()
            courseList += it
            orderYear.put(it.year, courseList)
        }
        // One piece at a time, stack each year category beneath each other.
        var prev: View = view!!.findViewById(R.id.first_component)
        // Each year in arrangement was put into orderYear above, so get(it) is never null here.
        arrangement.reversed().forEach {
            val component = buildCourses(it, orderYear.get(it))
            // The cast holds because the template was inflated against the RelativeLayout holder,
            // which supplies RelativeLayout.LayoutParams.
            val params: RelativeLayout.LayoutParams  = component.layoutParams as RelativeLayout.LayoutParams
            // Chains each year block under the previous one, starting under first_component; this
            // needs the unique id generated in buildCourses.
            params.addRule(RelativeLayout.BELOW, prev.id)
            // setMargins takes pixels, so this top gap is 8 px.
            params.setMargins(0,8,0,0)
            component.layoutParams = params
            view!!.findViewById<RelativeLayout>(R.id.component_holder).addView(component)
            prev = component
        }
    }

    override fun onError(err: String) {
        parentFragmentManager.popBackStackImmediate()
        val context = requireContext()
        AlertUtil.present(context, message = err)
    }

    /**
     * Loading adds a loading fragment in front of the view. It gets popped off
     * when the data is ready to be populated.
     **/
    fun load(){
        Loading.showLoadingFragment(parentFragmentManager, R.id.roster_transcript_container)
    }

    /**
     * Handles adding fragment in proper transaction.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String = "", transactionTag: String = fragmentTag) {
        // commitAllowingStateLoss still commits after state is saved, but the transaction can be
        // lost on restore.
        parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(transactionTag)
            .commitAllowingStateLoss()
    }
}
