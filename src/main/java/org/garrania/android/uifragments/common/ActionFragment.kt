/*
 * Shows one Action: its title and message in text views and its items in a vertical list built by
 * ActionAdapter. getInstance packs the Action into the arguments Bundle under a private key, and
 * onViewCreated reads it back, so the fragment must be created through getInstance. The adapter is
 * given this fragment as its IAction.View, and actionItemClicked runs whatever lambda it is
 * handed.
 */
package org.garrania.android.uifragments.common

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
import org.garrania.android.models.common.Action
import org.garrania.android.recyclerview.common.ActionAdapter
import org.garrania.android.views.common.IAction

class ActionFragment : Fragment(), IAction.View {

    /**
     * Assigned in onViewCreated; because it is lateinit, reading it before then throws.
     */
    private lateinit var mAdapter: ActionAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_action, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /* Obtain Model from Arguments */

        val model = requireArguments().getParcelable<Action>(ActionTag)
        // Throws IllegalArgumentException when the arguments hold no Action under ActionTag, for
        // instance if the fragment was built without getInstance.
        requireNotNull(model)

        /* Configure Navigation Bar */

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).visibility = View.GONE
        // The back button pops this fragment at once, not in a later queued transaction.
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        /* Title Bar */

        requireView().findViewById<TextView>(R.id.action_title_bar).text = model.title

        /* Message */

        requireView().findViewById<TextView>(R.id.action_message).text = model.message

        /* Configure Adapter */

        mAdapter = ActionAdapter(this, model)

        /* Configure RecyclerView */

        requireView().findViewById<RecyclerView>(R.id.action_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

    }

    /* Protocol Methods */

    override fun actionItemClicked(actionToTake: () -> Unit) {
        // Runs the given lambda synchronously on the calling thread, with nothing done before or
        // after it.
        actionToTake.invoke()
    }

    /* Companion Object */

    companion object {

        private const val ActionTag = "ACTION"
        /**
         * Public tag for callers adding this fragment, separate from the private argument key
         * above.
         */
        const val Tag = "ACTION_FRAGMENT"

        /**
         * Creates an instance of ActionFragment
         */

        fun getInstance(action: Action): ActionFragment {

            /* Create ActionFragment */

            val fragment = ActionFragment()

            /* Pack Arguments */

            val args = Bundle()
            args.putParcelable(ActionTag, action)
            fragment.arguments = args

            /* Finished */

            return fragment
        }


    }
}
