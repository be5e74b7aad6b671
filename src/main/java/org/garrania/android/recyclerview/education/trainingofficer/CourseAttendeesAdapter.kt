/*
 * Shows attendees in a RecyclerView, keeps track of which ones are selected by userId, and narrows
 * the list by year, level and name search. Three lists build on each other: itemSource is the full
 * set, _availableItemSource is what remains after the year and level filters, and
 * _filteredItemSource is that list narrowed by the search text, which is what rows bind to.
 * applyFilter and clearFilters rebuild the derived lists and reapply the stored _searchText, which
 * the Filter from getFilter sets when it publishes. When isAdding is true, only attendees whose
 * model matches modelId can be selected, and selectedProviderItemSource turns the selection into
 * request models.
 */
package org.garrania.android.recyclerview.education.trainingofficer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.directories.educationapi.EducationDirectory
import org.garrania.android.enumerations.filter.FilterTypeEnum
import org.garrania.android.extensions.toShortDateString
import org.garrania.android.models.education.recertification.RecertificationModel
import org.garrania.android.models.filter.FilterModel
import org.garrania.android.models.mdto.to.Attendee
import org.garrania.android.models.requestmodels.AddAttendeeRequestModel
import org.garrania.android.utility.extensionfunctions.toIsoDate
import java.util.Calendar

class CourseAttendeesAdapter : RecyclerView.Adapter<CourseAttendeesAdapter.ViewHolder>, Filterable {

   /**
    * Id used to look up _selectedModel in EducationDirectory.recertificationModels.
    */
   val modelId: Int
   val itemSource: List<Attendee>
   val selectedItemSource: List<Attendee>
   val onClick: (Attendee) -> Unit
   private var _filteredItemSource: List<Attendee>
   /**
    * Selection is held as userIds, not positions, so it survives filtering and searching; it
    * starts from the ids in selectedItemSource.
    */
   private var _selectedItemSource: MutableList<Int>
   private var _availableItemSource: List<Attendee>
   /**
    * Last search text published by the Filter; applyFilter and clearFilters apply it again after
    * rebuilding _availableItemSource.
    */
   private var _searchText: String = ""
   private var _selectedModel: RecertificationModel
   /**
    * When true, attendees of another model cannot be selected and are shown with an info icon on a
    * gray background.
    */
   val isAdding: Boolean

   constructor(
      modelId: Int,
      isAdding: Boolean,
      itemSource: List<Attendee>,
      selectedItemSource: List<Attendee>,
      onClick: (Attendee) -> Unit = {}) {

      this.isAdding = isAdding
      this.modelId = modelId
      this.itemSource = itemSource
      this.selectedItemSource = selectedItemSource
      this._filteredItemSource = itemSource
      this._selectedItemSource = selectedItemSource.map { it.userId }.toMutableList()
      this.onClick = onClick
      this._availableItemSource = itemSource
      // first throws NoSuchElementException when no model has this id, so modelId must exist in
      // the directory before the adapter is built.
      this._selectedModel = EducationDirectory.recertificationModels.first { it.id == modelId }
   }

   override fun getItemCount(): Int {
      return _filteredItemSource.size
   }

   class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val view = LayoutInflater
              .from(parent.context)
              .inflate(R.layout.list_cell_attendee, parent, false)

      return ViewHolder(view)
   }

   /**
    * Each row takes one of three looks: selected (check box, primary background), adding with a
    * different model (info icon, gray), or unselected (empty box, white). Every branch sets the
    * icon, the tint and the background, because a recycled view keeps whatever the previous row
    * set.
    */
   override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      val item = _filteredItemSource[position]
      val itemView = holder.itemView

      itemView.findViewById<AppCompatTextView>(R.id.attendee_cell_name_textview).text = item.name

      // Without a dueDate only the level name is shown, with no expiry text.
      item.dueDate?.let { dueDate ->
         itemView.findViewById<AppCompatTextView>(R.id.attendee_cell_level_date_textview).text = "${item.levelName} · EXPIRES ${dueDate.toShortDateString()}"
      } ?: run {
         itemView.findViewById<AppCompatTextView>(R.id.attendee_cell_level_date_textview).text = "${item.levelName}"
      }

      itemView.findViewById<AppCompatTextView>(R.id.attendee_cell_reg_number_textview).text = item.registryNumber
      itemView.findViewById<AppCompatTextView>(R.id.attendee_cell_ems_id_textview).text = item.emsId

      //TODO: Refactor to handle each possible state of the list item
      if (_selectedItemSource.contains(item.userId)) {
         itemView.findViewById<AppCompatImageView>(R.id.attendee_selection_imageview)
                 .setImageDrawable(
                    itemView.resources.getDrawable(
                       R.drawable.check_box,
                       null)
                 )
         itemView.findViewById<AppCompatImageView>(R.id.attendee_selection_imageview)
                 .setColorFilter(
                    ContextCompat.getColor(
                       itemView.context,
                       R.color.registryPrimary6
                    )
                 )

         itemView.findViewById<ConstraintLayout>(R.id.attendee_cell)
                 .setBackgroundColor(
                    ContextCompat.getColor(
                       itemView.context,
                       R.color.registryPrimary2)
                 )
      } else {
         when {
            item.model.id != _selectedModel.id && isAdding -> {
               itemView.findViewById<AppCompatImageView>(R.id.attendee_selection_imageview)
                       .setImageDrawable(
                          itemView.resources.getDrawable(
                             R.drawable.ic_info, null)
                       )
               itemView.findViewById<AppCompatImageView>(R.id.attendee_selection_imageview)
                       .setColorFilter(
                          ContextCompat.getColor(
                             itemView.context,
                             R.color.registryPrimary6)
                       )

               itemView.findViewById<ConstraintLayout>(R.id.attendee_cell)
                       .setBackgroundColor(
                          ContextCompat.getColor(
                             itemView.context,
                             R.color.registryGray2)
                       )
            }
            else -> {
               itemView.findViewById<AppCompatImageView>(R.id.attendee_selection_imageview)
                       .setImageDrawable(
                          itemView.resources.getDrawable(
                             R.drawable.empty_box, null)
                       )
               itemView.findViewById<AppCompatImageView>(R.id.attendee_selection_imageview)
                       .setColorFilter(
                          ContextCompat.getColor(
                             itemView.context,
                             R.color.registryTertiaryLabel)
                       )

               itemView.findViewById<ConstraintLayout>(R.id.attendee_cell)
                       .setBackgroundColor(
                          ContextCompat.getColor(
                             itemView.context,
                             R.color.white)
                       )
            }
         }
      }

      // A tap deselects a selected attendee whatever its model. An unselected attendee is added
      // unless isAdding is true and its model differs from _selectedModel. onClick runs even when
      // the tap changed nothing.
      itemView.setOnClickListener { view ->

         when {
            // removeAll drops every copy of the id, so duplicates carried in from
            // selectedItemSource are cleared in one tap.
            _selectedItemSource.contains(item.userId) -> _selectedItemSource.removeAll{ it == item.userId }
            else -> when {
               isAdding -> {
                  when {
                     item.model.id == _selectedModel.id -> _selectedItemSource.add(item.userId)
                  }
               }
               else -> _selectedItemSource.add(item.userId)
            }
         }

         onClick(item)
         notifyItemChanged(position)
      }
   }

   /**
    * Selected values within one filter type are ORed, and the two types are ANDed. For example,
    * years 2023 and 2024 with level 3 keeps attendees expiring in either year whose level id is 3.
    * A type with nothing selected leaves the list unfiltered by that type.
    */
   fun applyFilter(filters: List<FilterModel>) {
      val yearFilters = filters
         .filter { it.type == FilterTypeEnum.YEAR && it.isSelected }
         .map { it.value }
      val levelFilters = filters
         .filter { it.type == FilterTypeEnum.LEVEL && it.isSelected }
         .map { it.value }

      // Filters
      //
      // Important to note that the year filters is the year of the attendee provider level's renewal.

      _availableItemSource = itemSource

      // Compares the calendar year of expirationDate; an attendee without one matches no year.
      if (yearFilters.any()) _availableItemSource = _availableItemSource.filter{ item ->
         Calendar.getInstance().apply {
            time = item.expirationDate?.toIsoDate() ?: return@filter false
         }.get(Calendar.YEAR).let{ expirationYear ->
            yearFilters.contains(expirationYear)
         }
      }

      // Levels are matched on level.id, not on levelName.
      if (levelFilters.any()) _availableItemSource = _availableItemSource.filter{ levelFilters.contains(it.level.id) }

      // Search is a case-insensitive substring match on name; for example, "ann" matches "Joanne".
      _filteredItemSource = when {
         _searchText.isEmpty() -> _availableItemSource
         else -> _availableItemSource.filter{ it.name.lowercase().contains(_searchText.lowercase()) }
      }

      this.notifyDataSetChanged()
   }

   /**
    * Removes the year and level filters but keeps the current search text applied.
    */
   fun clearFilters() {
      _availableItemSource = itemSource

      _filteredItemSource = when {
         _searchText.isEmpty() -> _availableItemSource
         else -> _availableItemSource.filter{ it.name.lowercase().contains(_searchText.lowercase()) }
      }

      this.notifyDataSetChanged()
   }

   /**
    * Works only on the rows currently visible, so attendees hidden by filters or search are not
    * selected. The contains check keeps this call from adding duplicate ids.
    */
   fun selectAll() {
      var source = _filteredItemSource

      if (isAdding) {
         // Same lookup as the constructor's _selectedModel, so the same id is used for the model
         // match.
         val model = EducationDirectory.recertificationModels.first { it.id == modelId }

         // Filter to the appropriate model for the list
         source = source.filter {
            model.id == it.model.id
         }
      }

      for (provider in source) {
         if (!_selectedItemSource.contains(provider.userId)) {
            _selectedItemSource.add(provider.userId)
         }
         this.notifyDataSetChanged()
      }
   }

   /**
    * For example, 3 selected gives "3 SELECTED", and none selected with 12 visible rows gives "12
    * PROVIDERS".
    */
   fun providerLabel(): String {
      return when {
         _selectedItemSource.any() -> "${_selectedItemSource.size} SELECTED"
         else -> "${_filteredItemSource.size} PROVIDERS"
      }
   }

   /**
    * Goes through itemSource rather than the filtered list, so selected attendees hidden by
    * filters are still included, each once. The !! throws if a selected attendee has no
    * recertStartDate.
    */
   fun selectedProviderItemSource(): List<AddAttendeeRequestModel> {
      return itemSource
         .filter{ _selectedItemSource.contains(it.userId) }
         .map{
            AddAttendeeRequestModel(it.userId, it.level.id, it.recertStartDate!!)
         }
   }

   /**
    * performFiltering matches names against _availableItemSource, so the search only ever narrows
    * what the year and level filters left. publishResults stores the constraint as _searchText,
    * which keeps the search in place through later applyFilter and clearFilters calls.
    */
   override fun getFilter(): Filter {
      return object: Filter() {
         override fun performFiltering(constraint: CharSequence?): FilterResults {
            val searchText = constraint.toString()
            val source = _availableItemSource
            var result: List<Attendee>

            // An empty constraint shows every attendee left by the year and level filters.
            if (searchText.isEmpty()) {
               result = source
            } else {
               source.filter{
                  it.name.lowercase().contains(searchText.lowercase())
               }
               .also {
                  result = it
               }
            }

            return FilterResults().apply { values = result }
         }

         override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            _searchText = constraint.toString()
            _filteredItemSource = results?.values as ArrayList<Attendee>

            notifyDataSetChanged()
         }
      }
   }

   /**
    * Returns the internal list itself, so later selection changes show through the returned
    * reference.
    */
   fun selectedProviderIdsItemSource(): List<Int> {
      return _selectedItemSource
   }
}
