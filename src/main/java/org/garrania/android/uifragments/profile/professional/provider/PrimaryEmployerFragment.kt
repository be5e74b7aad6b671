/*
 * Shows one single-choice question about the primary employer, with a free-text "Other" field, and
 * saves the chosen answer. The presenter supplies the choices and the stored Other text, and the
 * adapter holds the current selection. The field and the adapter drive each other: focusing the
 * field selects the Other row, and choosing any other row clears the field. Every edit to the
 * field is copied into the presenter. Save reads the selected id from the adapter and hands it to
 * the presenter, then either returns to the parent entry or shows an alert.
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
import org.garrania.android.presenters.profile.professional.provider.PrimaryEmployerPresenter
import org.garrania.android.recyclerview.question.RadioAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.profile.professional.IPrimaryEmployer

/**
 * _parentTag names the back stack entry to return to after a successful save. It is kept in the
 * arguments, so the fragment rebuilt after the activity is recreated has it too.
 */
class PrimaryEmployerFragment : BaseFragment() {

    /**
     * Read fresh on each access. The fragment must be made through getInstance, or this throws
     * once a save succeeds.
     */
    private val _parentTag: String get() = requireArguments().getString(PARENT_TAG)!!
    private lateinit var _presenter: IPrimaryEmployer.Presenter
    private lateinit var _mAdapter: RadioAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_professional_primary_employer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar's Save action calls save(), which reads the adapter built in onLoad.
        setupNavigation("Professional Profile", 0, null, "Save", { this.save() })
        // The presenter must exist before onLoad, which reads the item list and the stored Other
        // text from it.
        _presenter = PrimaryEmployerPresenter()
        onLoad()
    }

    fun onLoad() {
        this.requireView().findViewById<View>(R.id.primary_employer_question).findViewById<TextView>(R.id.question_text_view).text = getString(R.string.primary_employer_question)

        // Show "other"
        this.requireView().findViewById<View>(R.id.primary_employer_question).findViewById<View>(R.id.question_other).visibility = View.VISIBLE
        val list = _presenter.itemSource()
        // A callback for the selected Other row moves focus into the field, and the field's focus
        // listener then selects Other and opens the keyboard. Any other callback, including a null
        // model, clears focus and empties the field. The text watcher then passes that empty text
        // to the presenter, so it drops its Other text.
        _mAdapter = RadioAdapter(list) { model ->
            if (model?.isSelected == true && model.isOther() == true) {
                this.requireView().findViewById<View>(R.id.primary_employer_question).findViewById<View>(R.id.question_other).findViewById<EditText>(R.id.other_edit_text).requestFocus()
            } else {
                this.requireView().findViewById<View>(R.id.primary_employer_question).findViewById<View>(R.id.question_other).findViewById<EditText>(R.id.other_edit_text).clearFocus()
                this.requireView().findViewById<View>(R.id.primary_employer_question).findViewById<View>(R.id.question_other).findViewById<EditText>(R.id.other_edit_text).setText("")
            }
        }

        // Prefilled before the watcher below is attached, so this first setText is not sent back
        // to the presenter.
        this.requireView().findViewById<View>(R.id.primary_employer_question).findViewById<View>(R.id.question_other).findViewById<EditText>(R.id.other_edit_text).setText(_presenter.otherInput())
        // Gaining focus selects the Other row and restores the presenter's stored text. Losing
        // focus keeps the text on screen as the presenter's current Other input.
        this.requireView().findViewById<View>(R.id.primary_employer_question).findViewById<View>(R.id.question_other).findViewById<EditText>(R.id.other_edit_text).setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                _mAdapter.selectOther()
                UtilFunctions.showKeyboard(view)
                // The watcher copies every edit into the presenter, so this usually writes back
                // the same text. The watcher fires again with that value.
                this@PrimaryEmployerFragment.requireView().findViewById<View>(R.id.primary_employer_question).findViewById<View>(R.id.question_other).findViewById<EditText>(R.id.other_edit_text).setText(_presenter.otherInput())
            } else {
                _presenter.setCurrentOther((view as EditText).text.toString())
                UtilFunctions.hideKeyboard(view)
            }
        }
        this.requireView().findViewById<View>(R.id.primary_employer_question).findViewById<View>(R.id.question_other).findViewById<EditText>(R.id.other_edit_text).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Updating on each change lets a save made while the field still has focus see the
                // latest text.
                _presenter.setCurrentOther(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Set up recycler view
        val recyclerView = this.requireView().findViewById<View>(R.id.primary_employer_question).findViewById<RecyclerView>(R.id.question_recycler_view)
        val context = recyclerView.context
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = _mAdapter
    }

    private fun save() {
        presentLoadingScreen("Saving Primary Employer")
        // Null when no row is selected. The null is passed to the presenter unchanged.
        val employerId = _mAdapter.selectedItem()?.id
        _presenter.save(employerId, {
            dismissLoadingScreen()  // dismiss loading screen
            (activity as MainActivity).refreshProfessionalProfile()
            // Flag 0 pops every entry above the named one and leaves the named entry on top.
            parentFragmentManager.popBackStack(_parentTag, 0)
        }) { exception ->
            dismissLoadingScreen()  // dismiss loading screen
            exception.let {
                // The failure's exception is passed straight to the alert helper.
                AlertUtil.present(requireContext(), "Error", it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val Tag = "PRIMARY_EMPLOYER_FRAGMENT"
        private const val PARENT_TAG = "PARENT_TAG"

        /**
         * Stores parentTag in the arguments Bundle, which _parentTag later reads back.
         */
        fun getInstance(parentTag: String) = PrimaryEmployerFragment().apply { arguments = bundleOf(PARENT_TAG to parentTag) }
    }
}
