/*
 * Shows a web page in a WebView under a navigation bar whose title is a string resource.
 * getInstance stores the title resource id and the URL in the arguments Bundle. onViewCreated
 * hides the keyboard, wires the back button, applies javaScriptSetting and loads the URL. Links
 * followed inside the page load in the same WebView.
 */
package org.garrania.android.uifragments.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import org.garrania.android.R
import org.garrania.android.utility.UtilFunctions

class CustomWebView : Fragment() {

    /* Properties */

    val layout = R.layout.fragment_custom_webview
    /**
     * Read only once, in onViewCreated, so it must be set before the view is created to take
     * effect.
     */
    var javaScriptSetting = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /* Hide Keyboard */

        UtilFunctions.hideKeyboard(requireView())

        /* Configure NavigationBar */

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        // setText with an Int treats it as a string resource id, so getInstance must be passed a
        // resource id and not just any number.
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).setText(requireArguments().getInt(TITLE))

        /* Configure WebView */

        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = javaScriptSetting
        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient(){
            // Loading the URL here and returning true keeps every followed link inside this
            // WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url!!)
                return true
            }
        }

        /* Load Requested URL */

        requireView().findViewById<WebView>(R.id.webView).loadUrl(requireArguments().getString(URL)!!)

    }

    companion object {

        private const val TITLE = "Title"
        private const val URL = "Url"

        /**
         * Creates an instance of CustomWebView
         */

        fun getInstance(title: Int, url: String): CustomWebView {

            /* Create CustomWebView */

            val view = CustomWebView()

            /* Pack Arguments */

            val args = Bundle()
            args.putInt(TITLE, title)
            // The URL is read back with !!, so it must be non-null; the non-null String parameter
            // of getInstance ensures that.
            args.putString(URL, url)
            view.arguments = args

            /* Finished */

            return view
        }

    }
}
