/*
 * Shows the EMS service type question as a single-choice list with an extra free-text "other"
 * field, and saves the answer through EmsServicePresenter. onViewCreated creates the presenter,
 * then onLoad fills the list from it, restores the stored other text and wires three listeners
 * that keep list selection, field focus and presenter text in step. Picking the other item focuses
 * the field, focusing the field selects the other item, and every edit is copied to the presenter.
 * The Save action sends the selected item's id to the presenter; success refreshes the
 * professional profile and pops back to the parent entry, and failure shows an alert.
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
import org.garrania.android.presenters.profile.professional.provider.EmsServicePresenter
import org.garrania.android.recyclerview.question.RadioAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.profile.professional.IEmsService

class EmsServiceFragment : BaseFragment() {

    // Kept in the arguments, so the fragment rebuilt after the activity is recreated has it too
    private val _parentTag: String get() = requireArguments().getString(PARENT_TAG)!!
    /**
     * Created in onViewCreated before onLoad runs, so onLoad and every listener it installs can
     * use it.
     */
    private lateinit var _presenter: IEmsService.Presenter
    /**
     * Assigned in onLoad; save reads the current selection from it, so save must not run before
     * onLoad.
     */
    private lateinit var _mAdapter: RadioAdapter

    companion object {
        const val Tag = "EMS_SERVICE_FRAGMENT"
        private const val PARENT_TAG = "PARENT_TAG"

        /**
         * Stores the parent back-stack name in the arguments. An instance without this argument
         * throws in save, where _parentTag is read with !!.
         */
        fun getInstance(parentTag: String) = EmsServiceFragment().apply { arguments = bundleOf(PARENT_TAG to parentTag) }
    }

    /**
     * Used only in the loading message shown while saving.
     */
    private val _title = "EMS Service Type"

    /*
    ** Lifecycle Functions
    */

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState: Bundle?) : View? {

        return inflater.inflate(R.layout.fragment_profile_professional_ems_service, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The Save action calls save(), which reads _mAdapter; onLoad, called just below, assigns
        // it.
        setupNavigation("Professional Profile", actionText = "Save", textAction = { save() })

        _presenter = EmsServicePresenter()

        onLoad()
    }

    /*
    ** Event Methods
    */

    fun onLoad() {

        val ems = requireView().findViewById<View>(R.id.ems_service_question)
        ems.findViewById<TextView>(R.id.question_text_view).text = getString(R.string.ems_service_question)

        val other = ems.findViewById<View>(R.id.question_other)
        other.visibility = View.VISIBLE

        // The presenter supplies the choices, while the adapter holds the selection state that
        // save reads.
        val list = _presenter.itemSource()

        // Updates the focus of the other field
        _mAdapter = RadioAdapter(list, { item ->

            val otherInput = ems.findViewById<View>(R.id.question_other).findViewById<EditText>(R.id.other_edit_text)

            // The item can be null, and any case other than a selected other item counts as
            // leaving other: the field loses focus and is emptied. Emptying it fires the text
            // watcher below, which also clears the other text held by the presenter.
            if (item != null && item.isSelected && item.isOther()) {
                otherInput.requestFocus()
            }
            else
            {
                otherInput.clearFocus()
                otherInput.setText("")
            }
        })

        // Initialize the view and handle focus handlers
        ems.findViewById<View>(R.id.question_other).findViewById<EditText>(R.id.other_edit_text).setText(_presenter.otherInput())

        // Together with the adapter callback this closes the loop: gaining focus selects the other
        // item, and losing focus stores the typed text.
        ems.findViewById<View>(R.id.question_other).findViewById<EditText>(R.id.other_edit_text)
            .setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    _mAdapter.selectOther()
                    UtilFunctions.showKeyboard(view)
                    // The field is refilled from the presenter each time it gains focus, and the
                    // watcher then sends the same text back to setCurrentOther.
                    ems.findViewById<View>(R.id.question_other).findViewById<EditText>(R.id.other_edit_text)
                        .setText(_presenter.otherInput())
                }
                else
                {
                    // The watcher also stores each edit, so this write repeats the final text when
                    // focus leaves.
                    _presenter.setCurrentOther((view as EditText).text.toString())
                    UtilFunctions.hideKeyboard(view)
                }
            }

        // Added after the initial setText above, so restoring the stored text does not trigger it.
        ems.findViewById<View>(R.id.question_other).findViewById<EditText>(R.id.other_edit_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // When text is typed into the field set it to the local field in the presenter
                _presenter.setCurrentOther(s.toString())
            }
        })

        // The list is attached last, once the adapter and all field listeners exist.
        val recyclerView = ems.findViewById<RecyclerView>(R.id.question_recycler_view)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = _mAdapter
        }
    }

    private fun save() {

        presentLoadingScreen("Saving $_title")

        // This is null when nothing is selected and is passed to the presenter unchanged.
        val selectedId = _mAdapter.selectedItem()?.id
        // The first lambda is the success callback; the second is the failure callback, whose
        // argument is the message shown in the alert.
        _presenter.save(selectedId,

            {
                dismissLoadingScreen()

                // If saving is successful Initiate the call to refresh the profile details
                (activity as MainActivity).refreshProfessionalProfile()
                // Flag 0 pops every entry above the one named _parentTag and keeps that entry, so
                // the parent screen shows again.
                parentFragmentManager.popBackStack(_parentTag, 0)
            },

            {
                dismissLoadingScreen()
                AlertUtil.present(requireContext(), "Error", it)
            }
        )
    }

    /*
    ** Supporting Methods
    */

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
