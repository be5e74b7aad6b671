/*
 * Shows one Program in a RecyclerView driven by ProgramAdapter, under a navigation bar whose back
 * button pops the back stack. The program is passed in as a Parcelable argument. The fragment
 * hands itself to the adapter as IProgramDetails.View, so the adapter can push further screens
 * through addFragment or request a call, email or map lookup. Those requests are forwarded to
 * MainActivity. The program is read in onViewCreated, so the adapter exists only once the view has
 * been created.
 */
package org.garrania.android.uifragments.programs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.program.Program
import org.garrania.android.recyclerview.programs.ProgramAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.views.programs.IProgramDetails

class ProgramDetailsFragment: Fragment(), IProgramDetails.View {
    companion object {
        private const val PROGRAM = "PROGRAM"

        const val Tag = "PROGRAMS_TAG"

        /**
         * Stores the program in the arguments, so the fragment rebuilt after recreation reads the
         * same program.
         */
        fun getInstance(program: Program): ProgramDetailsFragment {
            return ProgramDetailsFragment()
                .also {
                    it.arguments = Bundle().apply {
                        putParcelable(PROGRAM, program)
                    }
                }
        }
    }

    private lateinit var _program: Program

    private lateinit var mAdapter: ProgramAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_program_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was built without getInstance, since the key would be missing.
        _program = requireArguments().getParcelable(PROGRAM)!!

        (requireView().findViewById(R.id.navigationBarTitle) as AppCompatTextView).text = getString(R.string.program_details)

        (requireView().findViewById(R.id.navigationBarBack) as AppCompatImageButton).setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        // Passing this lets the adapter call back into addFragment, call, email and map.
        mAdapter = ProgramAdapter(this, _program)

        with(requireView().findViewById<RecyclerView>(R.id.program_details_recycler_view)) {
            layoutManager = LinearLayoutManager(context)

            adapter = mAdapter
        }
    }

    /**
     * Uses add, not replace, so this screen stays under the new one. The back stack entry is named
     * by fragmentTag, so a pop by that name returns here. commitAllowingStateLoss lets the commit
     * go through after the state is saved, but then the transaction can be lost if the activity is
     * restored.
     */
    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }

    /**
     * Each of these three actions casts the host to MainActivity, so they throw ClassCastException
     * if the fragment is hosted by any other activity.
     */
    override fun call(phoneNumber: String) {
        (requireActivity() as MainActivity).makePhoneCall(phoneNumber)
    }

    override fun email(emailAddress: String) {
        (requireActivity() as MainActivity).sendEmail(emailAddress)
    }

    override fun map(address: String) {
        (requireActivity() as MainActivity).map(address)
    }
}
