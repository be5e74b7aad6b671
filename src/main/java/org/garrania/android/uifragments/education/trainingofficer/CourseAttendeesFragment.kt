/*
 * Builds a screen where a training officer picks providers from the agency roster to add to a
 * course or, when isRemove is set, picks current attendees to remove. loadPageActions turns roster
 * entries into Attendee rows, then loadAttendees builds the list adapter and chains into
 * loadFilters, which adds search, select-all and the level and year filter chips. loadNavigation
 * wires the action button to AttendeeService. The filters, the selection label and the action
 * button all work through the shared _attendeeAdapter, so it must exist before any of them runs.
 */
package org.garrania.android.uifragments.education.trainingofficer

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar

import org.garrania.android.utility.extensionfunctions.toIsoDate
import org.garrania.android.R

/**
 * The course, the mode flag and the result receiver arrive through the constructor; the receiver
 * is sent result code 1 with no bundle once the add or remove call reports back.
 */
class CourseAttendeesFragment(var course: org.garrania.android.models.mdto.to.AgencyCourse,
                              var isRemove: Boolean,
                              var receiver: ResultReceiver): org.garrania.android.uifragments.common.BaseFragment() {
    private lateinit var _levelFilterAdapter: org.garrania.android.recyclerview.filter.FilterAdapter
    private lateinit var _yearFilterAdapter: org.garrania.android.recyclerview.filter.FilterAdapter
    private lateinit var _attendeeAdapter: org.garrania.android.recyclerview.education.trainingofficer.CourseAttendeesAdapter
    /**
     * Rows shown in the list, built once in loadPageActions; the attendee adapter is given this
     * list and both filter builders scan it.
     */
    private lateinit var _itemSource: MutableList<org.garrania.android.models.mdto.to.Attendee>

    /**
     * Evaluated when the fragment is constructed; first throws NoSuchElementException if no
     * affiliation has an agency whose id matches course.agencyId.
     */
    private val _affiliation = org.garrania.android.services.agency.TrainingOfficerService.affiliations.first { a -> a.agency.agencyId == course.agencyId }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_course_attendee, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.loadPageActions()
    }

    private fun loadPageActions(){

        // Start from an empty list so a repeated view creation does not duplicate rows.
        this._itemSource = mutableListOf()

        if(this.isRemove) {
            for (attendee in this.course.attendees) {
                // Remove mode expects every current attendee to have a roster entry with the same
                // userId, since first throws otherwise. Unlike add mode, it copies isEventLocked
                // from the attendee and derives dueDate from the expiration date instead of
                // calling provider.dueDate().
                val provider = _affiliation.roster.first { r -> r.userId.value == attendee.userId }

                this._itemSource.add(org.garrania.android.models.mdto.to.Attendee(
                        provider.userId.value,
                        provider.firstName,
                        provider.lastName,
                        provider.normalizedProviderLevelName(),
                        isEventLocked = attendee.isEventLocked,
                        level = provider.certLevelId(),
                        expirationDate = provider.expirationDate,
                        registryNumber = provider.registryNumber,
                        emsId = provider.emsId,
                        recertStartDate = provider.recertStartDate,
                        dueDate = provider.expirationDate?.toIsoDate()
                 ))

            }
        } else if(!this.isRemove) {
            // Add mode lists only roster providers not already attending; a roster of five with
            // two attendees yields three rows.
            for (provider in _affiliation.roster) {
                if (this.course.attendees.any { a -> a.userId == provider.userId.value }) {
                    continue
                }

                this._itemSource.add(org.garrania.android.models.mdto.to.Attendee(
                        provider.userId.value,
                        provider.firstName,
                        provider.lastName,
                        provider.normalizedProviderLevelName(),
                        level = provider.certLevelId(),
                        expirationDate = provider.expirationDate,
                        registryNumber = provider.registryNumber,
                        emsId = provider.emsId,
                        recertStartDate = provider.recertStartDate,
                        dueDate = provider.dueDate()
                ))
            }
        }

        // Order matters: loadAttendees creates the adapter that the navigation action reads when
        // tapped, and it also calls loadFilters.
        this.loadAttendees()
        this.loadNavigation()
    }

    private fun loadNavigation() {
        val actionLabel = when(isRemove) {
            true -> this.getString(R.string.remove)
            false -> this.getString(R.string.save)
        }

        // The title is the agency name and the action button reads Remove or Save depending on the
        // mode.
        this.setupNavigation(_affiliation.agency.name, actionText = actionLabel, textAction = {
            if(isRemove) {
                presentLoadingScreen("Removing Attendees...")

                // Removal sends only the selected provider ids; the success and failure callbacks
                // both send the same code, so the receiver cannot tell them apart.
                org.garrania.android.services.education.course.AttendeeService.remove(_attendeeAdapter.selectedProviderIdsItemSource(), course,
                        { receiver.send(1, null)},
                        { receiver.send(1, null)})

            } else if(!isRemove) {
                presentLoadingScreen("Adding Attendees...")

                // Adding sends the course id with the selected Attendee objects, and again both
                // outcomes report code 1.
                org.garrania.android.services.education.course.AttendeeService.add(course.id, _attendeeAdapter.selectedProviderItemSource(),
                    { receiver.send(1, null) },
                    { receiver.send(1, null) })
            }
        })
    }

    /**
     * Starts true so the filter panel is collapsed on first display.
     */
    private var isFilterHidden = true

    private fun loadFilters() {
        // Sets the selection label before any filter or selection changes, so it is correct on
        // first display.
        this.selectedLabel()
        this.loadLevelFilter()
        this.loadYearFilter()
        this.filterVisual()

        this.requireView().findViewById<LinearLayout>(R.id.course_attendee_filter_button).setOnClickListener {
            isFilterHidden = !isFilterHidden

            this.filterVisual()
        }

        this.requireView().findViewById<SearchView>(R.id.course_wizard_searchview).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(newText: String?): Boolean {

                // Every text change is passed straight to the adapter's filter; returning false
                // leaves the SearchView's default handling in place.
                this@CourseAttendeesFragment._attendeeAdapter.getFilter().filter(newText)
                return false
            }
        })

        this.requireView().findViewById<AppCompatButton>(R.id.course_attendee_select_all_button).setOnClickListener {
            // The label is refreshed after the adapter changes its selection so the count stays in
            // step.
            _attendeeAdapter.selectAll()
            selectedLabel()
        }
    }

    private fun loadYearFilter() {
        val yearItemSource: MutableList<org.garrania.android.models.filter.FilterModel> = mutableListOf()

        for(attendee in this._itemSource) {
            // Each attendee with an expiration date contributes that date's year; duplicates are
            // skipped, so three attendees spread over two years yield two year filters.
            val expirationDate = attendee.expirationDate ?: continue
            // The year comes from a Calendar in the device's default time zone after toIsoDate
            // converts the stored expiration value.
            val attendeeYear = Calendar.getInstance().let {
                it.time = expirationDate.toIsoDate()

                it.get(Calendar.YEAR)
            }

            if(yearItemSource.any { i -> i.value == attendeeYear }) {
                continue
            }

            yearItemSource.add(org.garrania.android.models.filter.FilterModel(org.garrania.android.enumerations.filter.FilterTypeEnum.YEAR, attendeeYear.toString(), attendeeYear, false))
        }

        // Chips are ordered by descending value, so the latest year appears first.
        if(yearItemSource.count() > 1) {
            yearItemSource.sortByDescending { s -> s.value }
        }

        // A tapped chip's FilterModel goes to the same applyFilter method the level chips use, and
        // the label is then refreshed because filtering can change what is selected.
        this._yearFilterAdapter = org.garrania.android.recyclerview.filter.FilterAdapter(yearItemSource) {
            _attendeeAdapter.applyFilter(it)
            selectedLabel()
        }

        val recyclerView = this.requireView().findViewById<RecyclerView>(R.id.course_attendee_filter_year_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = this._yearFilterAdapter
    }

    private fun loadLevelFilter() {
        val levelItemSource: MutableList<org.garrania.android.models.filter.FilterModel> = mutableListOf()

        for(attendee in this._itemSource) {
            val level = attendee.level

            // Levels are deduplicated by id while the chip text shows the level name, so two
            // attendees at one level give a single chip.
            if(levelItemSource.any { s -> s.value == level.id }) {
                continue
            }

            levelItemSource.add(org.garrania.android.models.filter.FilterModel(org.garrania.android.enumerations.filter.FilterTypeEnum.LEVEL, level.name, level.id, false))
        }

        if(levelItemSource.count() > 1) {
            levelItemSource.sortByDescending { l -> l.value }
        }

        this._levelFilterAdapter = org.garrania.android.recyclerview.filter.FilterAdapter(levelItemSource) {
            _attendeeAdapter.applyFilter(it)
            selectedLabel()
        }

        val recyclerView = this.requireView().findViewById<RecyclerView>(R.id.course_attendee_filter_level_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = this._levelFilterAdapter
    }

    private fun loadAttendees() {
        // The fourth argument starts empty; the trailing lambda runs when an attendee row is
        // selected.
        this._attendeeAdapter = org.garrania.android.recyclerview.education.trainingofficer.CourseAttendeesAdapter(course.modelId, !isRemove, _itemSource, mutableListOf()) { attendee ->
            this.selectedLabel()

            // first throws if no recertification model in the directory has the course's model id.
            val courseModel = org.garrania.android.directories.educationapi.EducationDirectory.recertificationModels.first { m -> m.id == this.course.modelId }
            val providerModel = attendee.model

            // In add mode a mismatched recertification model only raises an alert; the selection
            // itself is kept.
            if(providerModel.id != courseModel.id && !isRemove) {
                org.garrania.android.utility.AlertUtil.present(this.requireContext(), "", "This provider's recertification model (${providerModel.label}) does not match the course recertification model (${courseModel.label}).")
            }

        }

        val recyclerView = this.requireView().findViewById<RecyclerView>(R.id.attendee_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = this._attendeeAdapter

        // Filters are built here because their chip callbacks and the search box need the adapter
        // just created.
        this.loadFilters()
    }

    private fun selectedLabel() {
        val textView = this.requireView().findViewById<AppCompatTextView>(R.id.course_attendee_provider_textview)
        textView.text = this._attendeeAdapter.providerLabel()
    }

    private fun filterVisual() {
        val filterLayout = this.requireView().findViewById<LinearLayout>(R.id.course_attendee_filter_layout)
        // GONE removes the panel from layout entirely, so the list below it moves up while filters
        // are hidden.
        filterLayout.visibility = when(isFilterHidden) {
            true -> View.GONE
            false -> View.VISIBLE
        }

        // The button reads Filter while the filters are collapsed and Hide filters while expanded.
        if(isFilterHidden) {
            this.requireView().findViewById<TextView>(R.id.course_attendee_filter_button_label).text = "Filter"

        } else {
            this.requireView().findViewById<TextView>(R.id.course_attendee_filter_button_label).text = "Hide filters"
        }
    }

    /**
     * Only calls the superclass; no view references are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * String constant exposed on the companion; nothing in this class reads it.
         */
        const val Tag = "COURSE_ATTENDEES_FRAGMENT"
    }
}
