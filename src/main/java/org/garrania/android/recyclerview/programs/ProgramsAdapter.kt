/*
 * A RecyclerView adapter lists programs by display name. Tapping a row opens its details by
 * passing ProgramDetailsFragment.getInstance(program) to view.addFragment.
 */
package org.garrania.android.recyclerview.programs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.program.Program
import org.garrania.android.uifragments.programs.ProgramDetailsFragment
import org.garrania.android.views.programs.IPrograms

class ProgramsAdapter(private val view: IPrograms.View, private val itemSource: ArrayList<Program>) : RecyclerView.Adapter<ProgramsAdapter.ViewHolder>() {

    override fun getItemCount() = itemSource.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_stack, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val program = itemSource[position]
        val itemView = holder.itemView

        itemView.findViewById<AppCompatTextView>(R.id.stackCellTopLabel).text = program.displayName
        // The bottom label is hidden because each row shows only the program name.
        itemView.findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).visibility = View.GONE

        // The program is captured on each bind, so a recycled cell opens the program now at its
        // position, not the one it showed before.
        itemView.findViewById<ConstraintLayout>(R.id.listCellStack).setOnClickListener {
            view.addFragment(ProgramDetailsFragment.getInstance(program))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
