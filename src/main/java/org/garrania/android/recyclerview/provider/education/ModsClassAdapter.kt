package org.garrania.android.recyclerview.provider.education

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.provider.mods.ModsClass

/**
 * View adapter for each of the MODS courses displayed for which the user can then click on and
 * then add education credits for.
 *
 * @param [array] Array of MODS courses with which to display to the user
 * @param [inflater] Layout inflater used to inflate each cell
 * @param [resource] Layout resource for this particular view adapter to show
 */
class ModsClassAdapter(
    private val array: ArrayList<ModsClass>,
    private val inflater: LayoutInflater,
    private val resource: Int = R.layout.list_cell_mods_course
) : RecyclerView.Adapter<ModsClassAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Represents the list on which to display data for the associated view holder in this
     * adapter instance at the given position.
     */
    val list = ArrayList(array)

    /**
     * @suppress
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = inflater.inflate(resource, parent, false)
        return ViewHolder(layout)
    }

    /**
     * @suppress
     */
    override fun getItemCount(): Int = list.size

    /**
     * @suppress
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView
        val mc = list[position]

        //Data fields
        view.findViewById<AppCompatTextView>(R.id.course_name).text = mc.name
        // Hours and expiration use plain toString, with no locale formatting.
        view.findViewById<AppCompatTextView>(R.id.hours).text = mc.hours.toString()
        view.findViewById<AppCompatTextView>(R.id.cert_period).text = mc.expiration.toString()
        view.findViewById<AppCompatTextView>(R.id.instruction).text = mc.instructionMethod
        view.findViewById<AppCompatTextView>(R.id.topic).text = mc.topic
    }

    /**
     * Function that filters the current list based on any CharSequence.
     *
     * @param [string] String to filter on (case insensitive)
     */
    fun filter(string: CharSequence) {
        // Each call filters the full original array, not the current list, so successive filters
        // do not narrow each other. An empty string matches every course.
        val newList = arrayListOf<ModsClass>()
        array.forEach {
            if (it.name.contains(string, true)) {
                newList.add(it)
            }
        }

        // Only the displayed copy is cleared. The array passed in keeps every course for later
        // filters.
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }
}
