/*
 * Lists the Program items passed in as a Parcelable array list, using ProgramsAdapter in a
 * vertical RecyclerView. A navigation bar sits above the list, and its back button pops the back
 * stack. The fragment gives itself to the adapter as IPrograms.View, so the list can push another
 * screen into primary_container through addFragment.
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
import org.garrania.android.models.program.Program
import org.garrania.android.recyclerview.programs.ProgramsAdapter
import org.garrania.android.views.programs.IPrograms

class ProgramsFragment: Fragment(), IPrograms.View {
    companion object {
        private const val PROGRAMS = "PROGRAMS"

        const val Tag = "PROGRAMS_TAG"

        /**
         * Each Program must be Parcelable; the list goes into the arguments so a recreated
         * fragment gets it back.
         */
        fun getInstance(programs: ArrayList<Program>): ProgramsFragment {
            return ProgramsFragment()
                .also {
                    it.arguments = Bundle().apply {
                        putParcelableArrayList(PROGRAMS, programs)
                    }
                }
        }
    }

    private lateinit var _programs: ArrayList<Program>

    private lateinit var mAdapter: ProgramsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_programs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // !! throws if the fragment was built without getInstance.
        _programs = requireArguments().getParcelableArrayList(PROGRAMS)!!

        (requireView().findViewById(R.id.navigationBarTitle) as AppCompatTextView).text = getString(R.string.programs)

        (requireView().findViewById(R.id.navigationBarBack) as AppCompatImageButton).setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        // Passing this gives the adapter access to addFragment.
        mAdapter = ProgramsAdapter(this, _programs)

        with(requireView().findViewById<RecyclerView>(R.id.programs_recycler_view)) {
            layoutManager = LinearLayoutManager(context)

            adapter = mAdapter
        }
    }

    /**
     * Uses add rather than replace, so this list stays beneath the new screen. The entry is named
     * by fragmentTag, so a pop by that name comes back here. commitAllowingStateLoss lets it
     * commit even after the state is saved.
     */
    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }
}
