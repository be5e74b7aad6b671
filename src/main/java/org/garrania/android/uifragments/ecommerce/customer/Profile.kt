/*
 * Shows the customer's profile as an editable form and submits it through ProfilePresenter.
 * onViewCreated reads the required update receiver, builds the form from the presenter, binds only
 * its first section to FormSectionAdapter, and sets the navigation bar title, back button and
 * action from the form. The action validates the adapter and passes its generated JSON to
 * updateProfile. saveError shows a failure message, and updateAdapter signals the caller with code
 * 0 through the receiver.
 */
package org.garrania.android.uifragments.ecommerce.customer

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.presenters.ecommerce.customer.ProfilePresenter
import org.garrania.android.recyclerview.form.FormSectionAdapter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.common.IForm
import org.garrania.android.views.ecommerce.customer.IProfile

class Profile : androidx.fragment.app.Fragment(), IProfile.View, IForm.View {
    companion object {
        const val Tag = "PROFILE"

        private const val UpdateReceiverTag = "UPDATE_RECEIVER_TAG"

        /**
         * Unlike in PaymentMethods, the receiver is required: onViewCreated unwraps it with !!, so
         * a Profile created without it fails there with an exception.
         */
        fun getInstance(updateReceiver: ResultReceiver) : Profile {
            val fragment = Profile()
            val arguments = Bundle()
            arguments.putParcelable(UpdateReceiverTag, updateReceiver)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * All three stay null until onViewCreated; the !! uses below depend on it having run.
     */
    private var presenter: ProfilePresenter? = null
    private var mAdapter: FormSectionAdapter? = null
    private var receiver: ResultReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        receiver = requireArguments().getParcelable<ResultReceiver>(UpdateReceiverTag)!!

        presenter = ProfilePresenter(this)
        val form = presenter!!.profileForm()
        // Only the first section is shown; first() throws NoSuchElementException if the form has
        // no sections.
        mAdapter = FormSectionAdapter(form.sections.first(), this)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = form.title
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = form.action
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
            // Focus is cleared before validForm and generateJson read the adapter, so no field is
            // still being edited when the form is checked.
            requireActivity().currentFocus?.clearFocus()
            // An invalid form sends nothing. A valid one is copied into a HashMap with nullable
            // String keys, the type updateProfile takes.
            if (mAdapter!!.validForm()) presenter!!.updateProfile(HashMap<String?, Any>(mAdapter!!.generateJson()))
        }
        requireView().findViewById<RecyclerView>(R.id.formRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
    }

    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        // Pushes the new fragment on top of the form with add, using the same tag for the fragment
        // and its back-stack entry, so back returns here.
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }

    override fun presentLoadingScreen(message: String) {
        Loading.showLoadingFragment(
            fragmentManager = parentFragmentManager,
            container = R.id.primary_container,
            title = message)
    }

    override fun dismissLoadingScreen() {
        // Pops the top back-stack entry, which has to be the loading screen for this to dismiss
        // it.
        parentFragmentManager.popBackStackImmediate()
    }

    override fun saveError(message: String) {
        // On failure the form keeps what was entered; only the loading screen is removed and the
        // message shown.
        dismissLoadingScreen()
        AlertUtil.present(context = requireContext(), message = message)
    }

    /**
     * The profile is saved: the caller takes the new e-mail address and closes this form.
     */
    override fun updateAdapter() {
        // Sends result code 0 with no data. Nothing here pops this fragment or reloads the form,
        // so what happens next is left to whoever owns the receiver.
        receiver?.send(0, null)
    }

    override fun addSelectionFragment(fragment: Fragment, fragmentTag: String) {
        // Clears focus before the selection screen covers the form, as the save action does.
        requireActivity().currentFocus?.clearFocus()
        addFragment(fragment, fragmentTag)
    }

    override fun clearSelection() {
        requireActivity().currentFocus?.clearFocus()
    }

    override fun attachFile() {
        TODO("Not yet implemented")
    }
}
