/*
 * Renders the drawer's sections from a list of DrawerSection. All sections share one row layout,
 * and each bind shows or hides parts of it according to the section type. loadSection puts a row
 * into a loading state, which swaps its content for shimmer placeholders. updateSection later
 * replaces the row or removes it and clears that state. Both methods go through loadingSections, a
 * list of adapter positions that onBindViewHolder checks before it reads itemSource. Sections that
 * list items host a nested horizontal RecyclerView backed by DrawerItemAdapter.
 */
package org.garrania.android.recyclerview.dashboard

import android.content.Context
import android.content.res.ColorStateList
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import org.garrania.android.R
import org.garrania.android.enumerations.dashboard.DrawerSectionType
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.utility.extensionfunctions.formattedHtml

/**
 * updateSection changes itemSource in place, so the list the caller passed in changes with it.
 */
class DrawerSectionAdapter(
    val context: Context,
    val fragmentManager: FragmentManager,
    val itemSource: MutableList<DrawerSection>
) : RecyclerView.Adapter<DrawerSectionAdapter.ViewHolder>() {

    /**
     * Holds the adapter positions that currently show the shimmer. The entries are plain indices,
     * so they must shift down whenever a section before them is removed, as updateSection does.
     */
    private var loadingSections: MutableList<Int> = mutableListOf()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.template_drawer_section, parent, false)
        return ViewHolder(view)
    }

    /**
     * Rows are recycled, so each branch sets the visibility of every part it relies on and never
     * assumes a fresh layout. A loading position never reads itemSource, so it shows placeholders
     * even while its data is out of date.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.apply {
            if (loadingSections.contains(position)){
                findViewById<ConstraintLayout>(R.id.drawerContent).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.drawerShimmer).visibility = View.VISIBLE

                // The shimmer is started on all three placeholder blocks each time a loading row
                // is bound.
                findViewById<ShimmerFrameLayout>(R.id.drawerShimmerOne).startShimmer()
                findViewById<ShimmerFrameLayout>(R.id.drawerShimmerTwo).startShimmer()
                findViewById<ShimmerFrameLayout>(R.id.drawerShimmerThree).startShimmer()
            }else{
                findViewById<ConstraintLayout>(R.id.drawerContent).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.drawerShimmer).visibility = View.GONE

                val currentItem = itemSource[position]
                findViewById<TextView>(R.id.drawerTitle).text = currentItem.title
                val titleView = findViewById<TextView>(R.id.drawerTitle)
                // The title's original colours are saved in its tag on the first bind and restored
                // on every later bind. This is needed because INFO and HTML sections recolour the
                // title, and a recycled row would otherwise carry that tertiary colour into an
                // ordinary section.
                if (titleView.tag == null) titleView.tag = titleView.textColors
                titleView.setTextColor(titleView.tag as ColorStateList)

                // STORE sections get the registryGray4 background and every other type gets
                // registryGray3. The colour is set on each bind so a recycled row does not keep
                // the previous one.
                when (currentItem.type) {
                    DrawerSectionType.STORE -> {
                        this.findViewById<ConstraintLayout>(R.id.drawerSection)
                            .setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.registryGray4))
                    }
                    else -> {
                        this.findViewById<ConstraintLayout>(R.id.drawerSection)
                            .setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.registryGray3))
                    }
                }

                // The HTML view and the audit block are hidden up front, so only the HTML and
                // AUDIT branches need to turn them back on.
                findViewById<WebView>(R.id.drawerEmptyHtml).visibility = View.GONE
                findViewById<LinearLayout>(R.id.drawer_audit_layout).visibility = View.GONE

                when (currentItem.type) {
                    DrawerSectionType.EMPTY -> {
                        findViewById<TextView>(R.id.drawerEmptyText).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.drawerEmpty).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.drawerItemRecyclerView).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.drawerFooterBar).visibility = View.GONE

                        // EMPTY, INFO, HTML and AUDIT sections all read info with !!, so a null
                        // info throws a NullPointerException during binding.
                        findViewById<TextView>(R.id.drawerEmptyText).text = currentItem.info!!

                    }
                    DrawerSectionType.INFO -> {
                        findViewById<TextView>(R.id.drawerEmptyText).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.drawerEmpty).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.drawerItemRecyclerView).visibility = View.GONE

                        findViewById<TextView>(R.id.drawerEmptyText).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.drawerTitle).setTextColor(context.getColor(R.color.registryTertiaryLabel))
                        findViewById<TextView>(R.id.drawerEmptyText).text = currentItem.info!!
                        findViewById<LinearLayout>(R.id.drawerFooterBar).visibility = View.GONE
                    }
                    DrawerSectionType.HTML -> {
                        findViewById<TextView>(R.id.drawerEmptyText).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.drawerEmpty).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.drawerItemRecyclerView).visibility = View.GONE

                        findViewById<WebView>(R.id.drawerEmptyHtml).visibility = View.VISIBLE
                        // The info text goes through formattedHtml and is loaded with no base URL
                        // and no history URL, so the WebView renders it as an inline UTF-8 HTML
                        // page.
                        findViewById<WebView>(R.id.drawerEmptyHtml).loadDataWithBaseURL(
                            null,
                            currentItem.info!!.formattedHtml(),
                            "text/html",
                            "utf-8",
                            null
                        )

                        findViewById<TextView>(R.id.drawerTitle).setTextColor(context.getColor(R.color.registryTertiaryLabel))
                        findViewById<LinearLayout>(R.id.drawerFooterBar).visibility = View.GONE
                    }
                    DrawerSectionType.AUDIT -> {
                        findViewById<LinearLayout>(R.id.drawer_audit_layout).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.drawerFooterBar).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.drawerEmptyText).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.drawerEmpty).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.drawerItemRecyclerView).visibility = View.GONE
                        findViewById<WebView>(R.id.drawerEmptyHtml).visibility = View.GONE

                        // AUDIT sections render info as styled text in a plain TextView, not in
                        // the WebView that HTML sections use.
                        findViewById<TextView>(R.id.drawer_audit_text_view).text =
                            Html.fromHtml(currentItem.info!!, 0)

                        // The footer button is set up here and again after this when block with
                        // the same checks, so the later block decides its final state.
                        if (currentItem.footerButton != null) {
                            val footerButton = findViewById<Button>(R.id.drawerFooterButton)
                            footerButton.visibility = View.VISIBLE
                            footerButton.text = currentItem.footerButton!!.title
                            footerButton.setOnClickListener { currentItem.footerButton!!.action.invoke() }

                        }else{
                            findViewById<Button>(R.id.drawerFooterButton).visibility = View.GONE
                        }


                    }
                    else -> {
                        // Every type not matched above, STORE included, shows its items in the
                        // nested list with the footer bar visible.
                        findViewById<TextView>(R.id.drawerEmptyText).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.drawerEmpty).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.drawerItemRecyclerView).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.drawerFooterBar).visibility = View.VISIBLE

                        val recylcerView = findViewById<RecyclerView>(R.id.drawerItemRecyclerView)

                        // A new horizontal LinearLayoutManager and a new DrawerItemAdapter are
                        // created on every bind. This way the nested list always shows the current
                        // section's items and never those of a recycled row.
                        val horizontalLayoutManager =
                            LinearLayoutManager(
                                recylcerView.context,
                            )
                        horizontalLayoutManager.orientation = RecyclerView.HORIZONTAL
                        recylcerView.layoutManager = horizontalLayoutManager
                        recylcerView.adapter = DrawerItemAdapter(currentItem.items)
                    }
                }

                //Handle header button
                if (currentItem.headerButton != null){
                    // The title button is shown only when the section defines headerButton. Its
                    // click runs the action of the currentItem captured at bind time.
                    val headerButton = findViewById<Button>(R.id.drawerTitleButton)
                    headerButton.visibility = View.VISIBLE
                    headerButton.text = currentItem.headerButton!!.title
                    headerButton.setOnClickListener { currentItem.headerButton!!.action.invoke() }

                }else{
                    findViewById<Button>(R.id.drawerTitleButton).visibility = View.GONE
                }

                //Handle footer button
                if (currentItem.footerButton != null){
                    // The footer button is set the same way for every section type. For AUDIT this
                    // repeats the earlier setup with the same result.
                    val footerButton = findViewById<Button>(R.id.drawerFooterButton)
                    footerButton.visibility = View.VISIBLE
                    footerButton.text = currentItem.footerButton!!.title
                    footerButton.setOnClickListener { currentItem.footerButton!!.action.invoke() }

                }else{
                    findViewById<Button>(R.id.drawerFooterButton).visibility = View.GONE
                }

            }
        }
    }

    /*
     * Load Section
     * - Add sections to the list of loading sections to show a shimmer effect
     * @param position: Int
    */
    fun loadSection(position: Int){
        // Marks the position as loading and rebinds only that row. Calling this twice for the same
        // position adds the index twice.
        loadingSections.add(position)
        notifyItemChanged(position)
    }

    /*
    * Update Section
    * - Remove the section from the list of loading sections
    * - Update the section with the new data
    * - Notify the adapter that the section has changed
    * @param position: Int - The section to update
    * @param updatedSection: DrawerSection - The new section data
    * @param removeSection: Boolean - Whether to remove the section if it is empty
    */
    fun updateSection(position: Int, updatedSection: DrawerSection, removeSection: Boolean = false){
        // On a MutableList<Int>, remove takes the value position, not the element at that index,
        // and drops only its first occurrence. A position added twice by loadSection therefore
        // stays loading.
        loadingSections.remove(position)
        // The section is dropped only when the caller asks for removal and the update has no
        // items. Otherwise the update replaces the old entry, even when it is empty.
        if(updatedSection.items.size <= 0 && removeSection){
            //Remove section from drawer
            itemSource.removeAt(position)

            //Shift all indices greater than the removed section
            for(i in 0 until loadingSections.size){
                // Indices after the removed section move down by one so they keep pointing at the
                // same sections. For example, loading positions [2, 5] with position 3 removed
                // become [2, 4].
                if (loadingSections[i] > position) {
                    loadingSections[i] -= 1
                }
            }

            // A full refresh is used because every row after the removed position now has a new
            // index.
            notifyDataSetChanged()
        }else{
            //Update section
            itemSource[position] = updatedSection

            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return itemSource.size
    }
}
