/*
 * Shows the recertification log as a single card whose list pairs each entry's time with its
 * outcome. onViewCreated sets up the back button and title and then asks ModsLogPresenter to load,
 * and the presenter reports back through onSuccess or onFailure. A non-empty response goes through
 * buildModsLog to buildLogs, which turns each log into a text pair for DoubleTextFieldAdapter.
 * buildModsLog then places the inflated card below first_component inside component_holder.
 */
package org.garrania.android.uifragments.provider.education.mods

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
import org.garrania.android.models.provider.mods.ModsLog
import org.garrania.android.models.responsemodels.ModsLogListResponse
import org.garrania.android.presenters.provider.mods.ModsLogPresenter
import org.garrania.android.recyclerview.common.DoubleTextFieldAdapter
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.provider.mods.IModsLog

class ModsLogList : Fragment(), IModsLog.View {

    /**
     * Receives the adapter created by each buildLogs call.
     */
    private val adapters = ArrayList<DoubleTextFieldAdapter>()

    val layout = R.layout.fragment_mods_log_list

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.mods_log_list)

        // Runs after the bar is set up because the callbacks build views through requireView.
        ModsLogPresenter(this).load()
    }

    private fun buildModsLog(response: ModsLogListResponse) {
        val parentCV = requireView().findViewById<View>(R.id.first_component)
        // Only one card is built, so every log entry shares one list regardless of its time.
        val added = buildLogs(response.logList)
        // The cast holds because buildLogs inflates with component_holder as parent, giving
        // RelativeLayout params.
        val params = added.layoutParams as RelativeLayout.LayoutParams
        // 3 = RelativeLayout.BELOW
        params.addRule(3, parentCV.id)
        params.setMargins(0, 8, 0, 0)
        added.layoutParams = params
        requireView().findViewById<RelativeLayout>(R.id.component_holder).addView(added)
    }

    private fun buildLogs(list: ArrayList<ModsLog>): ConstraintLayout {
        // Inflating against component_holder without attaching supplies the RelativeLayout params
        // used by buildModsLog.
        val inflatedContainer = LayoutInflater.from(context).inflate(R.layout.template_mods_log_item, requireView().findViewById<RelativeLayout>(R.id.component_holder), false)
        // A generated id gives the card an identity inside component_holder.
        inflatedContainer.id = View.generateViewId()

        val rv = inflatedContainer.findViewById<RecyclerView>(R.id.mods_item_rv)
        rv.layoutManager = LinearLayoutManager(rv.context)

        val pairs = ArrayList<Pair<String, String>>()
        // Each entry becomes one row, for example a successful entry gives the pair of its time
        // and "Result: Successful", and a failed entry whose error is "timeout" gives its time and
        // "Error: timeout".
        list.forEach {
            pairs.add(
                Pair(
                    it.time,
                    if (it.successful) "Result: Successful" else "Error: ${it.error}"
                )
            )
        }
        val adapter = DoubleTextFieldAdapter(pairs, R.layout.list_cell_input_button)
        adapters.add(adapter)

        rv.adapter = adapter
        // Assumes the template's root is a ConstraintLayout; any other root would throw.
        return inflatedContainer as ConstraintLayout
    }

    override fun onSuccess(result: ModsLogListResponse) {
        // An empty log list shows an alert and adds no card.
        if(result.logList.isEmpty()) AlertUtil.present(requireContext(), getString(R.string.no_results_title), "No MODS Logs")
        else buildModsLog(result)
    }

    /**
     * Adds the fragment over primary_container with a back stack entry; commitAllowingStateLoss
     * commits even after state is saved.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String = "", transactionTag: String = fragmentTag) {
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(transactionTag)
            .commitAllowingStateLoss()
    }

    override fun onFailure(reason: String) {}

    companion object {

        val RECEIVER = "Receiver"

        /**
         * Stores the receiver in the arguments under RECEIVER; the default one has no Handler.
         */
        fun getInstance(resultReceiver: ResultReceiver = ResultReceiver(null)): ModsLogList {

            return ModsLogList().apply {
                val bundle = Bundle()
                bundle.putParcelable(RECEIVER, resultReceiver)
                this.arguments = bundle
            }
        }
    }
}
