/*
 * Shows one single-choice question about primary job responsibility as a radio list plus a
 * free-text "other" field, then saves the chosen option through a presenter. onViewCreated wires
 * the Save action, creates the presenter, then calls onLoad, which fills the list from the
 * presenter and ties the text field to both the adapter and the presenter. The presenter holds the
 * "other" text: it stores text that is loaded into the field, and it receives the current text as
 * the field changes. Save sends the selected item's id and, on success, refreshes the activity's
 * professional profile and returns to the parent entry; on failure it shows an alert.
 */
package org.garrania.android.uifragments.profile.professional.provider

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.directory.SelectableModel
import org.garrania.android.presenters.profile.professional.provider.PrimaryResponsibilityPresenter
import org.garrania.android.recyclerview.question.RadioAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.profile.professional.IPrimaryResponsibility

/**
 * _parentTag names the back-stack entry to return to once the save succeeds. It is kept in the
 * arguments, so the fragment rebuilt after the activity is recreated has it too.
 */
class PrimaryResponsibilityFragment : BaseFragment() {

    /**
     * Read from the arguments on each access, so requireArguments throws if the fragment was not
     * built by getInstance, and the !! throws if the key is absent.
     */
    private val _parentTag: String get() = requireArguments().getString(PARENT_TAG)!!

    private lateinit var _presenter: IPrimaryResponsibility.Presenter

    // adapter for recycler view
    private lateinit var _mAdapter: RadioAdapter

    /**
     * Used only in the loading-screen message shown while saving.
     */
    private val _title: String = "Primary EMS Job Responsibility"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_professional_primary_responsibility, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupNavigation("Professional Profile", 0, null, "Save", {
            save()
        })

        // Must be assigned before onLoad, because onLoad reads itemSource and otherInput from it.
        this._presenter = PrimaryResponsibilityPresenter()
        this.onLoad()
    }

    fun onLoad() {

        // question
        val question: TextView = requireView().findViewById<View>(R.id.primary_responsibility_question).findViewById(R.id.question_text_view)
        question.text = getString(R.string.primary_responsibility_question)

        // other
        val otherView: View = requireView().findViewById<View>(R.id.primary_responsibility_question).findViewById(R.id.question_other)
        otherView.visibility = View.VISIBLE
        val otherEditText: EditText = otherView.findViewById(R.id.other_edit_text)

        val dataSource: List<SelectableModel> = _presenter.itemSource()
        // Selecting the "other" option moves focus to its text field. Any other choice drops
        // focus and empties the field, which empties the presenter's current other.
        fun selectedFunction(item: SelectableModel?) {
            if (item != null && item.isSelected && item.isOther()) {
                otherEditText.requestFocus()
            } else {
                otherEditText.clearFocus()
                otherEditText.setText("")
            }
        }

        // selectedFunction is passed as the adapter's callback, so the text field follows the
        // radio choice.
        this._mAdapter = RadioAdapter(dataSource, ::selectedFunction)

        // This runs before the text watcher is added below, so the stored text fills the field
        // without being pushed back through setCurrentOther.
        otherEditText.setText(_presenter.otherInput())

        // Focusing the field selects the "other" option and reloads the stored text, which the
        // watcher then pushes back as current. Leaving the field keeps its text as the current other.
        otherEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                _mAdapter.selectOther()
                UtilFunctions.showKeyboard(v)
                // The watcher is attached by the time this runs, so this setText also makes the
                // stored text the presenter's current other.
                otherEditText.setText(_presenter.otherInput())
            } else {
                _presenter.setCurrentOther((v as EditText).text.toString())
                UtilFunctions.hideKeyboard(v)
            }
        }

        otherEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change, including programmatic setText calls such as clearing the field,
                // replaces the presenter's current other with the whole field text.
                _presenter.setCurrentOther(s.toString())
            }
        })

        val recyclerView: RecyclerView = requireView().findViewById<View>(R.id.primary_responsibility_question).findViewById(R.id.question_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = this._mAdapter
    }

    private fun save() {

        presentLoadingScreen("Saving $_title")

        // This is null when no option is selected, and it is still passed on, so the presenter
        // decides what an empty choice means.
        val id = _mAdapter.selectedItem()?.id

        this._presenter.save(id, {
            //success
            dismissLoadingScreen()
            (activity as MainActivity).refreshProfessionalProfile()
            // With flags 0, FragmentManager pops every entry above the one named by the parent tag
            // and leaves that entry on the stack.
            parentFragmentManager.popBackStack(_parentTag, 0)
        }, {
            //failure
            dismissLoadingScreen()
            // it is the failure value the presenter hands back, and it is shown as the alert's
            // message after the loading screen is dismissed.
            AlertUtil.present(requireContext(), "Error", it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val Tag = "PRIMARY_RESPONSIBILITY_FRAGMENT"
        private const val PARENT_TAG = "PARENT_TAG"

        /**
         * This is the only place the parent tag is set; an instance built with the plain
         * constructor has no arguments, so reading _parentTag after a successful save would throw.
         */
        fun getInstance(parentTag: String) = PrimaryResponsibilityFragment().apply { arguments = bundleOf(PARENT_TAG to parentTag) }
    }
}
