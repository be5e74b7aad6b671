/*
 * Shows a policy document, fetched through PolicyPresenter, as HTML in a WebView. getInstance
 * stores the policy type's id in the arguments. onViewCreated pushes a loading fragment, maps that
 * id back to a PolicyType and asks the presenter for the policy. The presenter answers through
 * presentData or onError. Both pop the back stack to remove the loading screen, so that screen
 * must be on top when they run.
 */
package org.garrania.android.uifragments.policy

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import org.garrania.android.R
import org.garrania.android.enumerations.public_.PolicyType
import org.garrania.android.models.policies.PolicyModel
import org.garrania.android.presenters.more.PolicyPresenter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UIUtils
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.more.IPolicy

class PublicPolicy: Fragment(), IPolicy.View {

    companion object {
        val TYPE = "PolicyType"

        val Tag = "POLICY"

        /**
         * The enum is stored by its id, not by name or ordinal, and onViewCreated matches it
         * against PolicyType.id.
         */
        fun getInstance(policyType: PolicyType): PublicPolicy {
            val policy = PublicPolicy()
            val bundle = Bundle()
            bundle.putInt(TYPE, policyType.id)
            policy.arguments = bundle
            return policy
        }
    }


    val layout = R.layout.fragment_policy
    private lateinit var pType: PolicyType
    lateinit var presenter: IPolicy.Presenter

    override fun presentData(policy: PolicyModel) {
        // A blank name leaves the empty title that onViewCreated set.
        if(policy.name.isNotBlank()) { requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = policy.name }
        requireView().findViewById<WebView>(R.id.body).loadDataWithBaseURL("", policy.html, "text/html", "utf-8", null)
        cancelLoading()
    }

    override fun onError(message: String) {
        cancelLoading()
        AlertUtil.present(requireContext(), "Error", message)
    }

    /**
     * Only the view's rotation handling is updated here; the loaded policy is not requested again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        view?.let {
            UIUtils.onRotation(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.empty)
        // The loading fragment is pushed before the request, so presentData or onError always has
        // an entry to pop.
        load()
        val id = requireArguments().getInt(TYPE)
        // If no PolicyType has the stored id, this throws. For example, a fragment built without
        // getInstance reads the default id 0.
        pType = PolicyType.values().firstOrNull { type -> type.id == id }!!
        presenter = PolicyPresenter(this)
        presenter.retrievePolicy(pType)

        UtilFunctions.hideKeyboard(requireView())

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            backPressed()
        }
    }

    private fun load() {
        Loading.showLoadingFragment(parentFragmentManager, R.id.policy_container)
    }

    private fun cancelLoading() {
        parentFragmentManager.popBackStackImmediate()
    }

    private fun backPressed() {
        // The back button uses the same immediate pop as cancelLoading.
        parentFragmentManager.popBackStackImmediate()
    }
}
