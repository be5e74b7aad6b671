/*
 * Shows the document list for one DocumentPage passed in the fragment arguments, under a
 * navigation bar titled from that page. getInstance stores the page in the argument bundle, and
 * onViewCreated reads it back and hands it, together with this fragment, to DocumentsAdapter,
 * which fills the RecyclerView. presentPdf opens a PdfViewerFragment through addFragment, and the
 * back button pops the parent back stack.
 */
package org.garrania.android.uifragments.documents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.documents.DocumentPage
import org.garrania.android.recyclerview.document.DocumentsAdapter
import org.garrania.android.uifragments.common.PdfViewerFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.document.IDocuments

class DocumentsFragment : Fragment(), IDocuments.View {

    /**
     * This field and page are assigned only in onViewCreated, so reading either before then
     * throws.
     */
    private lateinit var mAdapter: DocumentsAdapter
    private lateinit var page: DocumentPage

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_documents, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment has no arguments or no page under PAGE; getInstance always
        // supplies both.
        page = requireArguments().getParcelable(PAGE)!!

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = page.title

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarActionImage)
            .setOnClickListener {
                // The info button shows a fixed notice about the skill checklists through
                // AlertUtil.screen on the parent fragment manager.
                AlertUtil.screen(
                    parentFragmentManager,
                    "", "These performance checklists are a guide for the verification of required skills. The State EMS Office or training institution may use different forms.\n\nThe National Registry does not maintain or update the content on the EMR or EMT Skill Sheets."
                )
            }

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        mAdapter = DocumentsAdapter(this, page)

        requireView().findViewById<RecyclerView>(R.id.documents_recycler_view).apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = mAdapter
        }

    }

    /**
     * The URL half of the pair is force-unwrapped, so a pair whose second value is null throws
     * here instead of opening a viewer.
     */
    override fun presentPdf(pdf: Pair<String, String?>) {
        val (title, url) = pdf

        addFragment(PdfViewerFragment.getInstance(title, url!!), "PDF_VIEWER_FRAGMENT")
    }

    /**
     * The fragment is added over primary_container rather than replacing it, so this list stays
     * underneath. The tag names both the fragment and its back-stack entry, and
     * commitAllowingStateLoss lets the commit go through after state has been saved.
     */
    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        parentFragmentManager.beginTransaction().add(
            R.id.primary_container, fragment, fragmentTag
        ).addToBackStack(fragmentTag).commitAllowingStateLoss()
    }

    companion object {

        const val Tag = "DOCUMENTS_FRAGMENT"

        private const val PAGE = "DOCUMENT_PAGE"

        fun getInstance(page: DocumentPage): DocumentsFragment {

            return DocumentsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(PAGE, page)
                }
            }
        }
    }


}
