/*
 * Displays a title and an HTML body in a WebView, under a navigation bar with an optional label
 * and a back button that pops the fragment. The private getters read the arguments on every access
 * instead of caching them. The body passes through formattedHtml before the WebView loads it.
 */
package org.garrania.android.uifragments.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import org.garrania.android.R
import org.garrania.android.utility.extensionfunctions.formattedHtml

/**
 *
 * Fragment used to view HTML based content. Its texts are kept in the arguments, so the fragment
 * rebuilt after the activity is recreated shows them too.
 *
 */

class HtmlViewer: Fragment() {

    val layout = R.layout.fragment_html_view

    /**
     * Null when getInstance got no navigation; assigning null to the bar title leaves it empty.
     */
    private val _navigation: String? get() = requireArguments().getString(NAVIGATION)
    /**
     * The !! throws if the key is absent; getInstance always supplies title and content, since
     * both parameters are non-null.
     */
    private val _title: String get() = requireArguments().getString(TITLE)!!
    private val _content: String get() = requireArguments().getString(CONTENT)!!

    companion object{
        const val Tag = "HTML_VIEWER_FRAGMENT"
        private const val NAVIGATION = "NAVIGATION"
        private const val TITLE = "TITLE"
        private const val CONTENT = "CONTENT"

        /**
         * @param navigation If fragment is full screen, navigation should be there. Otherwise, null
         */
        fun getInstance(navigation: String? = null, title: String, content: String) = HtmlViewer().apply {
            arguments = bundleOf(NAVIGATION to navigation, TITLE to title, CONTENT to content)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = _navigation
        requireView().findViewById<TextView>(R.id.html_title).text = _title
        requireView().findViewById<WebView>(R.id.html_content)
                .loadDataWithBaseURL(null, _content.formattedHtml(), "text/html", "utf-8", null)

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            onBackPressed()
        }
    }

    private fun onBackPressed(){
        parentFragmentManager.popBackStackImmediate()
    }

}
