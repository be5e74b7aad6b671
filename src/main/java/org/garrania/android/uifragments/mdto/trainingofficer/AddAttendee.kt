/*
 * Shows a roster of providers that can be added as attendees to a course, with search, expiration
 * and level filters, and submits the picks through a presenter. getInstance packs the current
 * attendee ids, the course id and a ResultReceiver into the arguments. onViewCreated builds the
 * presenter from those arguments and wires each control to it. The presenter then calls back into
 * the view through populateRoster, the filter methods, onAttendeesAdded and onError. Filter menus
 * are stacked as fragments over the roster and report their choices back through their own
 * ResultReceiver.
 */
package org.garrania.android.uifragments.mdto.trainingofficer

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.public_.FilterType
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.presenters.mdto.AddAttendeePresenter
import org.garrania.android.recyclerview.mdto.AgencyProviderAdapter
import org.garrania.android.services.logging.FirebaseService
import org.garrania.android.uifragments.common.FilterMenu
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UIUtils
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.mdto.IAddAttendee

class AddAttendee: Fragment(), IAddAttendee.View {

    lateinit var presenter: IAddAttendee.Presenter

    val layout = R.layout.fragment_agency_roster

    lateinit var adapter: AgencyProviderAdapter

    companion object {
        /**
         * Use this to create the fragment, because onViewCreated and onAttendeesAdded read these
         * arguments and the receiver is unwrapped with !!. A course whose attendees have userIds 4
         * and 9 is stored as the IntArray [4, 9].
         */
        fun getInstance(course: AgencyCourse, resultReceiver: ResultReceiver): AddAttendee {
            val fragment = AddAttendee()
            val args = Bundle()
            val attendeeIds = course.attendees.map {
                it.userId
            }.toIntArray()
            args.putIntArray(ATTENDEES, attendeeIds)
            args.putInt(COURSE_ID, course.id)
            args.putParcelable(RECEIVER, resultReceiver)
            fragment.arguments = args
            return fragment
        }
        private const val ATTENDEES = "Attendees"
        private const val COURSE_ID = "Course"
        private const val RECEIVER = "Receiver"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is built here, not in onCreate, so a new one is made each time the view is
        // recreated. Missing arguments fall back to an empty id array and course id -1.
        presenter = AddAttendeePresenter(
            this,
            arguments?.getIntArray(ATTENDEES) ?: intArrayOf(),
            arguments?.getInt(COURSE_ID, -1) ?: -1
        )
        requireView().findViewById<ConstraintLayout>(R.id.expiration_filter).setOnClickListener {
            presenter.onFilterExp()
        }
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
        requireView().findViewById<ConstraintLayout>(R.id.level_filter).setOnClickListener {
            presenter.onFilterLevel()
        }
        requireView().findViewById<AppCompatTextView>(R.id.title_name).text = getString(R.string.add_verify_attendees)
        UIUtils.setupSearchBar(requireView().findViewById(R.id.search_bar)) {
            presenter.onFilterTextEntered(it.toString())
        }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).apply {
            text = getString(R.string.add)
            setOnClickListener {
                presenter.submit()
            }
            visibility = View.VISIBLE
        }
    }

    override fun noAttendeesAdded() {
        AlertUtil.present(
            requireContext(),
            R.string.no_attendees_added,
            R.string.no_attendees_msg
        )
    }

    /**
     * The loading fragment goes into the same container as the roster and the filter menus, so it
     * covers the list.
     */
    override fun load() {
        Loading.showLoadingFragment(parentFragmentManager, R.id.roster_container)
    }

    override fun onAttendeesAdded() {
        FirebaseService.event("to_add_attendee")
        // The caller is told the attendees were added, with result code 0 and no data.
        requireArguments().getParcelable<ResultReceiver>(RECEIVER)!!.send(0, null)
        // Every entry on the parent back stack is popped, not only this fragment, so the user
        // lands on whatever sits beneath all of them.
        with(parentFragmentManager) {
            while (backStackEntryCount > 0) {
                popBackStackImmediate()
            }
        }
    }

    override fun populateRoster(roster: List<RosterMember>) {
        // Returns early when the inflated layout has no roster_rv.
        if (requireView().findViewById<RecyclerView>(R.id.roster_rv) == null) return
        // One member gives "1 Provider". Any other count, zero included, gives "N Providers", such
        // as "0 Providers" or "5 Providers".
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = when(roster.size) {
            1 -> "1 Provider"
            else -> "${roster.size} Providers"
        }
        // Later calls reuse the adapter already attached and update it in place, which keeps the
        // existing list object.
        if (requireView().findViewById<RecyclerView>(R.id.roster_rv).adapter != null) {
            (requireView().findViewById<RecyclerView>(R.id.roster_rv).adapter as AgencyProviderAdapter).update(roster)
        } else {
            requireView().findViewById<RecyclerView>(R.id.roster_rv).apply {
                layoutManager = LinearLayoutManager(context)
                // Each tapped member is forwarded to presenter.onAttendeeAdded.
                adapter = AgencyProviderAdapter(roster, true) {
                    presenter.onAttendeeAdded(it)
                }
                adapter = adapter
            }
        }
    }

    override fun populateExpFilter(allFilters: Array<String>, chosenFilters: Array<String>) {
        populateFilter(allFilters, chosenFilters, FilterType.Expiration) {
            presenter.onFilterByExpirationDate(it)
        }
    }

    override fun populateLevelFilter(allFilters: Array<String>, chosenFilters: Array<String>) {
        populateFilter(allFilters, chosenFilters, FilterType.Level) {
            presenter.onFilterByLevel(it)
        }
    }

    /**
     * A filter in use is drawn with light text and a white border, and an unused one in blue. Any
     * FilterType other than Expiration is handled by the level branch.
     */
    fun updateFilterDisplay(filter: FilterType, inUse: Boolean) {
        when (filter) {
            FilterType.Expiration -> {
                if (inUse) {
                    requireView().apply {
                        findViewById<AppCompatImageView>(R.id.expiration_filter_icon).imageTintList = ContextCompat.getColorStateList(requireContext(), R.color.nremt_light_text)
                        findViewById<AppCompatTextView>(R.id.expiration_filter_label).setTextColor(UtilFunctions.getColor(R.color.nremt_light_text))
                        findViewById<ConstraintLayout>(R.id.expiration_filter).setBackgroundResource(R.drawable.shape_white_border_thin_no_padding)
                    }
                } else {
                    requireView().apply {
                        findViewById<AppCompatImageView>(R.id.expiration_filter_icon).imageTintList = ContextCompat.getColorStateList(requireContext(), R.color.nremt_blue)
                        findViewById<AppCompatTextView>(R.id.expiration_filter_label).setTextColor(UtilFunctions.getColor(R.color.nremt_blue))
                        findViewById<ConstraintLayout>(R.id.expiration_filter).setBackgroundResource(R.drawable.shape_blue_border_thin_no_padding)
                    }
                }
            }
            else -> {
                if (inUse) {
                    requireView().apply {
                        findViewById<AppCompatImageView>(R.id.level_filter_icon).imageTintList = ContextCompat.getColorStateList(requireContext(), R.color.nremt_light_text)
                        findViewById<AppCompatTextView>(R.id.level_filter_label).setTextColor(UtilFunctions.getColor(R.color.nremt_light_text))
                        findViewById<ConstraintLayout>(R.id.level_filter).setBackgroundResource(R.drawable.shape_white_border_thin_no_padding)
                    }
                } else {
                    requireView().apply {
                        findViewById<AppCompatImageView>(R.id.level_filter_icon).imageTintList = ContextCompat.getColorStateList(requireContext(), R.color.nremt_blue)
                        findViewById<AppCompatTextView>(R.id.level_filter_label).setTextColor(UtilFunctions.getColor(R.color.nremt_blue))
                        findViewById<ConstraintLayout>(R.id.level_filter).setBackgroundResource(R.drawable.shape_blue_border_thin_no_padding)
                    }
                }
            }
        }
    }

    /**
     * Opens a FilterMenu over the roster. When it sends its result, the matching filter button is
     * restyled and the chosen values are passed to doWithResult.
     */
    fun populateFilter(allFilters: Array<String>, chosenFilters: Array<String>, filterType: FilterType, doWithResult: (Array<String>) -> Unit) {
        // With a null Handler, onReceiveResult runs directly on the thread that calls send.
        addFragment(FilterMenu.getInstance(allFilters, chosenFilters, filterType.id, object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                super.onReceiveResult(resultCode, resultData)
                with(filterType) {
                    // The filter counts as in use when the returned array's size differs from
                    // allFilters. With 4 options, getting 4 back means not in use and getting 2
                    // back means in use. A missing array counts as size 0. The type is read from
                    // the bundle's "Type" key, with -1 when it is absent.
                    updateFilterDisplay(
                        FilterType.fromId(resultData?.getInt("Type") ?: -1),
                        resultData?.getStringArray("Filters")?.size ?: 0 != allFilters.size
                    )
                }
                // doWithResult runs only when the bundle holds a "Filters" array.
                resultData?.getStringArray("Filters")?.let {
                    doWithResult(it)
                }
            }
        }))
    }

    /**
     * The top back-stack entry is popped before the error message is shown in an alert.
     */
    override fun onError(err: String) {
        parentFragmentManager.popBackStackImmediate()
        AlertUtil.present(
            requireContext(),
            message = err
        )
    }

    fun addFragment(fragment: Fragment) {
        // add, not replace, keeps the roster underneath, and the back-stack entry lets the back
        // button remove the overlay. commitAllowingStateLoss does not throw after state has been
        // saved, but the transaction may then be lost.
        parentFragmentManager.beginTransaction().add(R.id.roster_container, fragment).addToBackStack("").commitAllowingStateLoss()
    }

}
