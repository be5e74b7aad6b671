/*
 * Binds a flat list of DrawerItem values into the drawer item template. Each bind sets the title
 * label and the optional top and bottom labels.
 */
package org.garrania.android.recyclerview.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.dashboard.DrawerItem

class DrawerStoreAdapter(val itemSource: List<DrawerItem>) :
    RecyclerView.Adapter<DrawerStoreAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.template_drawer_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.apply {

            val currentItem = itemSource[position]

            findViewById<TextView>(R.id.drawerItemTitleLabel).text = currentItem.label

            // The status and sub labels are shown only when they are non-null and non-empty.
            // Otherwise they become INVISIBLE rather than GONE, so they still take up their space
            // in the layout.
            if(currentItem.statusLabel != null && currentItem.statusLabel!!.isNotEmpty()){
                findViewById<TextView>(R.id.drawerItemTopLabel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.drawerItemTopLabel).text = currentItem.statusLabel!!
            }else{
                findViewById<TextView>(R.id.drawerItemTopLabel).visibility = View.INVISIBLE
            }

            if(currentItem.subLabel != null && currentItem.subLabel!!.isNotEmpty()){
                findViewById<TextView>(R.id.drawerItemBottomLabel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.drawerItemBottomLabel).text = currentItem.subLabel
            }else{
                findViewById<TextView>(R.id.drawerItemBottomLabel).visibility = View.INVISIBLE
            }
        }
    }

    override fun getItemCount(): Int {
        return itemSource.size
    }
}
