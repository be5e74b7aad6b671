/*
 * Shows one application's details. getInstance packs the CBTApplication into the fragment
 * arguments, and onViewCreated reads it back to fill the title and a vertical list built by
 * UserApplicationDetailAdapter. The back button pops the parent fragment manager, which undoes the
 * back-stack entry that InitialApplications.addFragment pushes when a row is tapped.
 */
package org.garrania.android.uifragments.recertification.application.candidate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.provider.application.CBTApplication
import org.garrania.android.recyclerview.provider.application.UserApplicationDetailAdapter

class InitialApplicationDetail: Fragment() {
    val layout = R.layout.fragment_user_applications_details

    companion object {
        const val APP = "APP"
        fun getInstance(app: CBTApplication): InitialApplicationDetail {
            val fragment = InitialApplicationDetail()
            val b = Bundle()
            // Keeping the application in the arguments bundle, not in a field, lets it survive the
            // system recreating the fragment, and onViewCreated depends on this key being set.
            b.putParcelable(APP, app)
            fragment.arguments = b
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! means a fragment built without getInstance crashes here with a
        // NullPointerException.
        val app = requireArguments().getParcelable<CBTApplication>(APP)!!

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener { parentFragmentManager.popBackStackImmediate() }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.application)
        // The safe call sets the text only if the inflated layout contains title_label.
        requireView().findViewById<TextView>(R.id.title_label)?.text = app.title
        requireView().findViewById<RecyclerView>(R.id.detail_rv).layoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.detail_rv).context)
        requireView().findViewById<RecyclerView>(R.id.detail_rv).adapter = UserApplicationDetailAdapter(requireView().findViewById<RecyclerView>(R.id.detail_rv).context, app)
    }
}
