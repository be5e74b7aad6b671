/*
 * Builds the navigation menu from a list of MenuItem. Each row uses one template that acts either
 * as a section header or as a tappable entry, depending on isHeader. Every bind shows one half of
 * the template and hides the other, so a recycled row can switch between the two kinds.
 */
package org.garrania.android.recyclerview.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.dashboard.MenuItem

class NavigationMenuAdapter(val itemSource: List<MenuItem>) : RecyclerView.Adapter<NavigationMenuAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.template_navigation_menu_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // isHeader decides the row's form. Headers write the label to menuTitle. Entries write it
        // to menuItemLabel, and isBold shows or hides the image button.
        holder.itemView.apply {

            //Get the current item
            val currentItem = itemSource[position]

            //Configure item
            if (currentItem.isHeader) {

                //Show title configuration
                this.findViewById<TextView>(R.id.menuTitle).setVisibility(View.VISIBLE)

                //Hide menu item configuration
                this.findViewById<LinearLayout>(R.id.menuItem).setVisibility(View.GONE)

                //Set title
                this.findViewById<TextView>(R.id.menuTitle).text = currentItem.label

            } else {
                //Hide title configuration
                this.findViewById<TextView>(R.id.menuTitle).setVisibility(View.GONE)

                //Show menu item configuration
                this.findViewById<LinearLayout>(R.id.menuItem).setVisibility(View.VISIBLE)

                //Set image
                this.findViewById<AppCompatImageButton>(R.id.menuItemImage).visibility =
                    if (currentItem.isBold) View.VISIBLE else View.GONE

                //Set label
                this.findViewById<TextView>(R.id.menuItemLabel).text = currentItem.label

                //Set Action
                this.findViewById<LinearLayout>(R.id.menuItem).setOnClickListener({
                    // Tapping anywhere in the entry container calls the item's onItemClick. Header
                    // rows get no listener here, and their entry container is hidden.
                    currentItem.onItemClick()
                })
            }
        }
    }

    override fun getItemCount(): Int {
        return itemSource.size
    }

}
