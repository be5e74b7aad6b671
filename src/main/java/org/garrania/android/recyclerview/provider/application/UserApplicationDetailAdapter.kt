/*
 * Shows the details of one CBT application as rows of labels and values, with an optional tip.
 * Binding sets the label from a string resource and sets the value text. When tip text exists, it
 * also shows a tip icon and adds a row click that shows the tip in an alert through AlertUtil.
 */
package org.garrania.android.recyclerview.provider.application

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.provider.application.CBTApplication
import org.garrania.android.utility.AlertUtil

/**
 * Rows come from app.getCellPairs(), read once at construction: first is a string resource id for the
 * label, second the shown value, third the tip text.
 */
class UserApplicationDetailAdapter(
    val context: Context,
    val app: CBTApplication
) : RecyclerView.Adapter<UserApplicationDetailAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * This is computed once, so later changes to app do not appear until a new adapter is built.
     */
    val list = app.getCellPairs()

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.list_cell_user_application,
                parent,
                false
            )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        list[position].apply {
            holder.itemView.apply {
                findViewById<TextView>(R.id.textview)?.text = context.getString(first)
                findViewById<TextView>(R.id.selection)?.text = second
                findViewById<AppCompatImageView>(R.id.tip_btn).visibility = if(third.isNotBlank()) View.VISIBLE else View.GONE
                // Rows without a tip get a null listener because a recycled view would otherwise
                // keep the previous row's alert. Blank or whitespace-only tips count as no tip,
                // which matches the hidden icon.
                if(third.isNotBlank()) setOnClickListener {
                    AlertUtil.present(context, context.getString(first), third)
                } else setOnClickListener(null)
            }
        }
    }
}
