/*
 * Hosts an Authorize.Net payment-method form in a WebView, either to add a new method or to edit
 * an existing one. getInstance packs a token, an optional payment identifier and a ResultReceiver
 * into the arguments. onViewCreated shows a loading screen, picks the add or edit path from the
 * identifier and posts the token request to it, and the WebViewClient pops the loading screen when
 * the page finishes. On back, the customer profile is fetched again on an IO coroutine, the
 * receiver is signalled, and the loading screen and this form are popped.
 */
package org.garrania.android.uifragments.ecommerce.customer

import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.garrania.android.R
import org.garrania.android.api.ConnectionStrings
import org.garrania.android.services.authorizenet.AuthorizeNetService
import org.garrania.android.services.ecommerce.CustomerService
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil

class AuthorizeNetHostedFragment : Fragment() {

    /**
     * This scope has its own Job on the IO dispatcher and is not tied to the fragment lifecycle.
     */
    private val _loadScope = CoroutineScope(Job() + Dispatchers.IO)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_authorize_net_hosted, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        presentLoadingScreen( "Loading Authorize.NET Form...")

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.add_payment_method)

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {

            presentLoadingScreen( "Refreshing Authorize.NET...")

            // Reload authorize.net profile as changes to saved payment methods
            _loadScope.launch {
                // On success, the receiver gets result code 0 with no bundle. Two immediate pops
                // then follow: the first through dismissLoadingScreen and the second leaving this
                // form. On error, only the loading screen is popped and an alert is shown.
                CustomerService.getCustomerProfile(
                    onComplete = {

                        val updateReceiver = requireArguments().getParcelable<Parcelable>(UpdateReceiverTag)!! as ResultReceiver

                        updateReceiver.send(0, null)

                        dismissLoadingScreen()

                        parentFragmentManager.popBackStackImmediate()

                    },
                    onError = {

                        dismissLoadingScreen()

                        AlertUtil.present(requireContext(), "Error", "Error updating your Authorize.NET profile")

                    }

                )
            }


        }

        // Unwrap and check if correct args are present
        val authorizeNetToken = requireArguments().getString(AuthorizeNetTokenTag)!!
        // May be null, because getInstance defaults it to null for the add flow.
        val paymentIdentifier = requireArguments().getString(PaymentIdentifierTag)

        requireView().findViewById<WebView>(R.id.auth_net_hosted_web_view).settings.javaScriptEnabled =
            true

        // Identifier to check the open function
        val openFunction =
            if (paymentIdentifier.isNullOrBlank()) "customer/addPayment" else {

                // A non-blank identifier means editing, so the title set earlier is replaced. A
                // null or whitespace-only identifier keeps add_payment_method and posts to
                // customer/addPayment.
                requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(
                    R.string.edit_payment_method)

                "customer/editPayment"
            }

        // Dismiss the loading overlay once the hosted form has loaded
        requireView().findViewById<WebView>(R.id.auth_net_hosted_web_view).webViewClient =
            object : WebViewClient() {

                // Called for each page that finishes loading in this WebView, not only the first.
                override fun onPageFinished(view: WebView, weburl: String) {
                    // Hide load overlay after form load
                    dismissLoadingScreen()
                }

            }


        // The base from ConnectionStrings.authorizeNet() is joined directly to the chosen path
        // with no separator, and the bytes from createHostedFormUrlRequest are sent as the POST
        // body.
        requireView().findViewById<WebView>(R.id.auth_net_hosted_web_view).postUrl(
            "${ConnectionStrings.authorizeNet()}${openFunction}",
                AuthorizeNetService.createHostedFormUrlRequest(authorizeNetToken, paymentIdentifier)
        )

    }

    fun presentLoadingScreen( message: String ) {
        Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message)
    }

    /**
     * Pops whatever entry is on top of the parent back stack at once, so it removes the loading
     * screen only while that screen is the top entry.
     */
    fun dismissLoadingScreen() {
        parentFragmentManager.popBackStackImmediate()
    }

    companion object {

        const val Tag = "AUTHORIZE_NET_HOSTED"

        private const val AuthorizeNetTokenTag = "AUTHORIZE_NET_TOKEN"
        private const val PaymentIdentifierTag = "PAYMENT_PROFILE_IDENTIFIER"
        private const val UpdateReceiverTag = "UPDATE_RECEIVER_TAG"

        /**
         * ResultReceiver is Parcelable, so it can travel in the bundle and be read back with
         * getParcelable and a cast in the back handler.
         */
        fun getInstance( updateReceiver: ResultReceiver, token: String, paymentIdentifier: String? = null ) : AuthorizeNetHostedFragment =

            AuthorizeNetHostedFragment().apply {
                this.arguments = Bundle().apply {
                    this.putString(AuthorizeNetTokenTag, token)
                    this.putString( PaymentIdentifierTag, paymentIdentifier)
                    this.putParcelable(UpdateReceiverTag, updateReceiver)
                }
            }

    }

}
