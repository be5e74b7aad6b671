/*
 * Lists the ProgramRequest items passed in as a Parcelable array list. They are shown through
 * ProgramRequestsAdapter in a vertically laid out RecyclerView, under a navigation bar whose back
 * button pops the back stack. The adapter is given only the list, not this fragment, so it holds
 * no reference back to the screen. addFragment still offers the same add-and-push navigation as
 * the other program screens.
 */
package org.garrania.android.uifragments.programs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.program.ProgramRequest
import org.garrania.android.recyclerview.programs.ProgramRequestsAdapter
import org.garrania.android.views.programs.IPrograms

class ProgramRequestsFragment : Fragment(), IPrograms.View {
    companion object {
        private const val PROGRAM_REQUESTS = "PROGRAM_REQUESTS"

        const val Tag = "PROGRAM_REQUESTS_TAG"

        /**
         * Takes an ArrayList because putParcelableArrayList accepts only that type; each
         * ProgramRequest must be Parcelable.
         */
        fun getInstance(programRequests: ArrayList<ProgramRequest>): ProgramRequestsFragment {
            return ProgramRequestsFragment()
                .also {
                    it.arguments = Bundle().apply {
                        putParcelableArrayList(PROGRAM_REQUESTS, programRequests)
                    }
                }
        }
    }

    private lateinit var _requests: ArrayList<ProgramRequest>

    private lateinit var mAdapter: ProgramRequestsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_program_requests, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read back from the arguments, so the list survives the fragment being recreated; !!
        // throws if the fragment was built without getInstance.
        _requests = requireArguments().getParcelableArrayList(PROGRAM_REQUESTS)!!

        (requireView().findViewById(R.id.navigationBarTitle) as AppCompatTextView).text =
            getString(R.string.program_requests)

        (requireView().findViewById(R.id.navigationBarBack) as AppCompatImageButton)
            .setOnClickListener {
                parentFragmentManager.popBackStack()
            }

        // The adapter gets the same list object read from the arguments.
        mAdapter = ProgramRequestsAdapter(_requests)

        with(requireView().findViewById<RecyclerView>(R.id.program_requests_recycler_view)) {
            // LinearLayoutManager defaults to a vertical list.
            layoutManager = LinearLayoutManager(context)

            adapter = mAdapter
        }
    }

    /**
     * Adds on top of the current screen in primary_container and records a back stack entry named
     * fragmentTag, so back returns here. commitAllowingStateLoss avoids an exception after the
     * state is saved, at the risk of losing the transaction.
     */
    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }
}
