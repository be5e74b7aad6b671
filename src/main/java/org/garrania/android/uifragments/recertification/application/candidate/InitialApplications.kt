/*
 * Lists the user's applications in up to three sections (results, current and unsubmitted) and
 * opens a detail screen for a tapped row. onViewCreated hands this fragment to a
 * UserApplicationsPresenter, and the overridden View methods are its callbacks. load and
 * cancelLoad show and remove a loading fragment in the child manager, and onSuccess fills the
 * sections. onError hides the sections, leaves the screen and shows an alert.
 */
package org.garrania.android.uifragments.recertification.application.candidate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.provider.application.CBTApplication
import org.garrania.android.models.responsemodels.UserApplicationsResponse
import org.garrania.android.presenters.provider.application.UserApplicationsPresenter
import org.garrania.android.recyclerview.provider.application.UserApplicationAdapter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.IUserApplications

class InitialApplications: Fragment(), IUserApplications.View {
    val layout: Int = R.layout.fragment_user_applications

    companion object { fun getInstance() = InitialApplications() }

    lateinit var presenter: IUserApplications.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = UserApplicationsPresenter(this)
    }

    override fun onError(err: String) {
        requireView().findViewById<ConstraintLayout>(R.id.results_holder).visibility = View.GONE
        requireView().findViewById<ScrollView>(R.id.success_holder).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.current_holder).visibility = View.GONE
        val ctx = requireContext()
        // The context is captured before the pop because requireContext throws once this fragment
        // is detached. The String overload of present then shows err with an empty title.
        parentFragmentManager.popBackStackImmediate()
        AlertUtil.present(ctx, message = err)
    }

    override fun onSuccess(app: UserApplicationsResponse) {
        cancelLoad()

        // An empty response shows only failure_tv, and any other response shows the scroll view
        // holding the sections. The safe calls skip views the layout lacks.
        requireView().findViewById<AppCompatTextView>(R.id.failure_tv)?.visibility = if (app.isEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<ScrollView>(R.id.success_holder)?.visibility = if (app.isEmpty()) View.GONE else View.VISIBLE

        // Each section is filled only if its holder exists. For example, with no results and two
        // current applications, results_holder is hidden and current_holder shows two rows.
        if (requireView().findViewById<ConstraintLayout>(R.id.results_holder) != null) populateRV(requireView().findViewById<ConstraintLayout>(R.id.results_holder), requireView().findViewById<RecyclerView>(R.id.results_rv), app.resultApplications)
        if (requireView().findViewById<ConstraintLayout>(R.id.current_holder) != null) populateRV(requireView().findViewById<ConstraintLayout>(R.id.current_holder), requireView().findViewById<RecyclerView>(R.id.current_rv), app.currentApplications)
        if (requireView().findViewById<ConstraintLayout>(R.id.unsubmitted_holder) != null) populateRV(requireView().findViewById<ConstraintLayout>(R.id.unsubmitted_holder), requireView().findViewById<RecyclerView>(R.id.unsubmitted_rv), app.unsubmittedApplications)
    }

    private fun populateRV(container: View, rv: RecyclerView, list: List<CBTApplication>) {
        container.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        if (list.isEmpty()) return

        rv.layoutManager = LinearLayoutManager(rv.context)
        // Tapping a row opens that application's detail screen above this list.
        rv.adapter = UserApplicationAdapter(list) { addFragment(InitialApplicationDetail.getInstance(it)) }
    }

    fun addFragment(fragment: Fragment) {
        // add is used rather than replace, so this list stays underneath. The back-stack entry is
        // what the detail screen's back button pops. commitAllowingStateLoss lets the commit go
        // through after state is saved, at the cost of the entry possibly being lost on restore.
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment)
            .addToBackStack("")
            .commitAllowingStateLoss()
    }

    override fun load(){
        Loading.showLoadingFragment(childFragmentManager, R.id.user_applications_container)
    }

    override fun cancelLoad() {
        // Pops the child back stack to undo load. It is skipped when the fragment is not attached,
        // because childFragmentManager is then unusable.
        if (isAdded) childFragmentManager.popBackStackImmediate()
    }

}
