package org.garrania.android.uifragments.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import org.garrania.android.R
import org.garrania.android.utility.extensionfunctions.formattedHtml

/**
 *
 * Fragment used to view HTML based content
 * @param _navigation If fragment is full screen, navigation should be there. Otherwise, null
 *
 */

class HtmlViewer(
        private val _navigation: String? = null,
        private val _title: String,
        private val _content: String
): Fragment() {

    val layout = R.layout.fragment_html_view

    companion object{
        const val Tag = "HTML_VIEWER_FRAGMENT"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null _navigation leaves the bar title empty.
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = _navigation
        requireView().findViewById<TextView>(R.id.html_title).text = _title
        // The content is passed through formattedHtml before loading and is read as UTF-8. With a
        // null base URL, relative links in the HTML have nothing to resolve against.
        requireView().findViewById<WebView>(R.id.html_content)
                .loadDataWithBaseURL(null, _content.formattedHtml(), "text/html", "utf-8", null)

        // Back only pops this fragment; nothing is returned to the caller.
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            onBackPressed()
        }
    }

    private fun onBackPressed(){
        parentFragmentManager.popBackStackImmediate()
    }

}
