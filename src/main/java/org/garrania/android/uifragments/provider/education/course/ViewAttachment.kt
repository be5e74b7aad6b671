/*
 * Shows one course attachment, choosing how to show it from the URL the presenter returns. A
 * loading screen goes up before the presenter is created. The presenter then calls onUrlRetrieved,
 * and the URL is sent down one of three paths: images are loaded straight into the WebView, PDFs
 * are downloaded and listed page by page through PDFAdapter, and Word documents are downloaded and
 * converted to HTML with Mammoth. Each path ends by popping the loading entry, and failures are
 * shown in an alert. A downloaded file is kept in file and deleted in onDestroy.
 */
package org.garrania.android.uifragments.provider.education.course

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.File

import org.garrania.android.R
import org.garrania.android.models.education.course.CourseAttachment
import org.garrania.android.presenters.provider.education.ViewAttachmentPresenter
import org.garrania.android.recyclerview.common.PDFAdapter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.FileDownload
import org.garrania.android.views.provider.education.IViewAttachment
import org.zwobble.mammoth.DocumentConverter

class ViewAttachment : Fragment(), IViewAttachment.View {
    companion object {
        private const val ATTACHMENT = "ATTACHMENT"
        // data can hold the whole file as base64 and nothing here reads it, so it stays out of
        // the arguments, which are kept in the saved state.
        fun getInstance(attachment: CourseAttachment) = ViewAttachment().apply { arguments = bundleOf(ATTACHMENT to attachment.copy(data = null)) }
    }

    /**
     * Re-read from the arguments on every access; the !! throws if the fragment was not created
     * through getInstance.
     */
    private val _attachment: CourseAttachment get() = requireArguments().getParcelable(ATTACHMENT)!!
    val layout = R.layout.fragment_attachment_view
    lateinit var presenter: IViewAttachment.Presenter
    /**
     * The last downloaded attachment; it stays null for images, which are never downloaded.
     */
    var file: File? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The loading screen goes up before the presenter exists, so it is already showing when
        // the presenter reports back.
        load()
        presenter = ViewAttachmentPresenter(this, _attachment)
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.attachments)
    }

    override fun onUrlRetrieved(url: String) {
        // The branches are tested in order and the first match wins, so "scan.PNG" is treated as
        // an image even if the URL also contains ".pdf"; a URL that matches none of them changes
        // nothing.
        when {
            url.contains("jpeg", ignoreCase = true) ||
                    url.contains("png", ignoreCase = true) ||
                    url.contains("jpg", ignoreCase = true) -> {
                loadUrl(url)
            }
            url.contains(".pdf", ignoreCase = true) -> {
                downloadPDF(url)
            }
            // Unlike the checks above, this one is case-sensitive, and it also matches "docx", so
            // "report.docx" goes to loadDoc.
            url.contains("doc") -> {
                loadDoc(url)
            }
        }
    }

    private fun loadDoc(url: String) {
        FileDownload(url, onError = ::onDownloadError) {
            // The file is recorded before anything is posted to the UI, so onDestroy can delete it
            // even if the activity has gone.
            file = it
            activity?.runOnUiThread {
                try {
                    val webview = requireView().findViewById<WebView>(R.id.attachment_webview)
                    // result.value holds the converted HTML, which is loaded as UTF-8 text.
                    val result = DocumentConverter().convertToHtml(it)
                    webview.loadData(result.value, "text/html", "UTF-8")
                    cancelLoad()
                    webview.visibility = View.VISIBLE
                } catch(e:Throwable) {
                    // Documents that cannot be converted are not shown; the error is reported instead
                    cancelLoad()
                    onError(e.message ?: e.toString())
                }
            }
        }.execute()
    }

    private fun loadUrl(url: String) {
        val webview = requireView().findViewById<WebView>(R.id.attachment_webview)
        // The loading screen is removed when the page finishes loading, not when loadUrl is
        // called.
        webview.webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                cancelLoad()
            }
        }
        webview.visibility = View.VISIBLE
        webview.loadUrl(url)
    }

    private fun downloadPDF(url: String) {
        FileDownload(url, onError = ::onDownloadError) {
            activity?.runOnUiThread {
                file = it
                val rv = requireView().findViewById<RecyclerView>(R.id.pdf_rv)
                rv.visibility = View.VISIBLE
                rv.layoutManager = LinearLayoutManager(rv.context)
                // PDFAdapter is given the downloaded file to render.
                rv.adapter = PDFAdapter(it)
                cancelLoad()
            }
        }.execute()
    }

    /**
     * Shows the loading screen in attachment_view_container; cancelLoad later pops it.
     */
    fun load() {
        Loading.showLoadingFragment(parentFragmentManager, R.id.attachment_view_container)
    }

    /**
     * Can be called from a worker thread, so it is posted to the UI thread, where runOnUiThread
     * runs it at once if that is already the current thread.
     */
    override fun cancelLoad() {
        activity?.runOnUiThread {
            parentFragmentManager.popBackStackImmediate()
        }
    }

    override fun onError(err: String) {
        AlertUtil.present(requireContext(), message = err)
    }

    private fun onDownloadError(err: String) {
        // The download reports on its worker thread, so the loading screen and alert wait for the
        // main thread.
        activity?.runOnUiThread {
            cancelLoad()
            onError(err)
        }
    }

    /**
     * Removes the downloaded copy so it does not outlive the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        file?.let {
            it.delete()
        }
    }
}
