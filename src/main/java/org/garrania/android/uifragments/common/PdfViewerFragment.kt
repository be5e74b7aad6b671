/*
 * Shows a PDF inside a WebView by loading an online viewer page with the document URL as a query
 * parameter. A navigation bar above it takes its title and back button from this fragment.
 * getInstance stores the title and URL under private argument keys, so callers go through
 * getInstance to supply them.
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

class PdfViewerFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_custom_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        UtilFunctions.hideKeyboard(requireView())

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text =
            requireArguments().getString(TITLE)

        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webView).settings.setSupportZoom(true)
        // Every link navigation loads in this same WebView instead of being handed to another app.
        // The !! assumes the URL passed in is non-null.
        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url!!)
                return true
            }
        }

        // The stored URL is inserted into the query string as-is. getString(URL)!! throws if the
        // fragment was built without getInstance.
        requireView().findViewById<WebView>(R.id.webView).loadUrl(
            "https://docs.google.com/gview?embedded=true&url=${requireArguments().getString(URL)!!}"
        )
    }

    companion object {
        const val Tag = "PDF_VIEWER_FRAGMENT"
        private const val TITLE = "Title"
        private const val URL = "Url"
        fun getInstance(title: String, url: String): PdfViewerFragment {
            return PdfViewerFragment().apply {
                arguments = Bundle().apply {
                    putString(TITLE, title)
                    putString(URL, url)
                }
            }
        }
    }

}
