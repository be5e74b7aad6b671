/*
 * Shows one button per entry of action.actionsToTake, each row inflating a layout that holds both
 * a primary button and a link-style button. Binding picks one of the two from the entry's isLink
 * flag and hides the other. A tap does not run the entry's onClick in the adapter; it passes it to
 * the IAction.View.
 */
package org.garrania.android.recyclerview.common

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.common.Action
import org.garrania.android.models.common.ActionButton
import org.garrania.android.views.common.IAction

class ActionAdapter(var view: IAction.View, var action: Action) : RecyclerView.Adapter<ActionAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        // The row count follows the list held by the current action, and replacing action alone
        // does not notify the RecyclerView.
        return action.actionsToTake.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_cell_action_button, parent, false)
        return ViewHolder(layoutView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val actionButton: ActionButton = action.actionsToTake[position]
        val itemView = holder.itemView

        // Both buttons get an explicit visibility on every bind, because a recycled row may last
        // have shown the other style.
        if(actionButton.isLink){
            itemView.findViewById<Button>(R.id.list_cell_primary_button).visibility = View.GONE
            itemView.findViewById<Button>(R.id.list_cell_link_button).visibility = View.VISIBLE
            itemView.findViewById<Button>(R.id.list_cell_link_button).text = actionButton.title
            itemView.findViewById<Button>(R.id.list_cell_link_button).isAllCaps = false
            // OR-ing adds the underline flag while keeping the button's other paint flags, so
            // repeating it on a recycled row changes nothing.
            itemView.findViewById<Button>(R.id.list_cell_link_button).paintFlags =
                itemView.findViewById<Button>(R.id.list_cell_link_button).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            itemView.findViewById<Button>(R.id.list_cell_link_button).setOnClickListener {
                // The click wraps actionButton.onClick in a lambda given to
                // view.actionItemClicked, so running it goes through the view.
                view.actionItemClicked { actionButton.onClick() }
            }
        } else {
            itemView.findViewById<Button>(R.id.list_cell_primary_button).visibility = View.VISIBLE
            itemView.findViewById<Button>(R.id.list_cell_link_button).visibility = View.GONE
            itemView.findViewById<Button>(R.id.list_cell_primary_button).text = actionButton.title
            itemView.findViewById<Button>(R.id.list_cell_primary_button).setOnClickListener {
                view.actionItemClicked { actionButton.onClick() }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
