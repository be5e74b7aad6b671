package org.garrania.android.recyclerview.provider.education

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.text.NumberFormat

import org.garrania.android.R
import org.garrania.android.models.UserSession
import org.garrania.android.models.provider.education.components.SubTopic

/**
 * Adapter for the education topics, showing the progress of assigned against required hours for
 * each topic.
 *
 * @param [onClick] Event trigger for clicking on the education topic.
 * @param [list] List of components to be displayed on the view adapter.
 */
class ComponentAdapter(
    private var list: ArrayList<SubTopic>,
    val onClick: (position: Int) -> Unit = {}
): RecyclerView.Adapter<ComponentAdapter.ViewHolder>() {

    /**
     * @suppress
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    /**
     * @suppress
     */
    override fun getItemCount(): Int = list.size

    /**
     * @suppress
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_education_component, parent, false)
        return ViewHolder(layout)
    }

    /**
     * @suppress
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView
        val component = list[position]

        view.findViewById<AppCompatTextView>(R.id.course_name).text = component.label

        //Progress bar stuff
        val numberFormat: NumberFormat = NumberFormat.getNumberInstance().apply { this.maximumFractionDigits = 2 }
        // Both values are formatted to at most two fraction digits and then parsed back, so the
        // bar uses rounded hours. For example, 3.456 of 10 hours gives "3.46" and 34%.
        val total = numberFormat.format(component.hoursRequired)

        val progressValue = if (UserSession.navigation.isMdTo())
            numberFormat.format(component.toAssignedHours())
        else
            numberFormat.format(component.assignedHours())

        // A total of zero makes the division NaN or infinite. toInt turns NaN into 0 and infinity
        // into Int.MAX_VALUE.
        view.findViewById<ProgressBar>(R.id.progress_bar).progress = (numberFormat.parse(progressValue).toDouble().div(numberFormat.parse(total).toDouble()) * 100).toInt()
        // The bar is green only when the rounded strings match exactly. Hours above the
        // requirement, such as 10.5 of 10, stay blue.
        view.findViewById<ProgressBar>(R.id.progress_bar).progressTintList = if (progressValue == total) ContextCompat.getColorStateList(view.context, R.color.nremt_green) else ContextCompat.getColorStateList(view.context, R.color.nremt_blue)

        //Text on progress bar
        view.findViewById<TextView>(R.id.progress_tv).text = view.context.getString(R.string.topic_progress_label, progressValue, total)

        view.setOnClickListener { onClick(position) }
    }

    /**
     * Replaces the displayed topics and refreshes the view.
     */
    fun setData(items: ArrayList<SubTopic>) {
        // This holds the given list itself, not a copy.
        this.list = items
        notifyDataSetChanged()
    }
}
