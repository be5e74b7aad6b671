/*
 * Shows one agency's provider roster as a list, with a search bar, expiration and level filters,
 * and a "more" menu that prints the roster or saves it as CSV. The fragment is the view side of a
 * presenter pair: onViewCreated builds the presenter from the agency id stored by getInstance, and
 * the presenter then calls back into setupTitle, populateRoster and the two filter-populate
 * methods. Menus, filters and the per-provider menu are fragments added over roster_container on
 * the back stack, and they report choices through ResultReceivers. Saving asks for confirmation
 * first, and then for write-storage permission when it is not yet granted.
 */
package org.garrania.android.uifragments.mdto

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.enumerations.public_.FilterType
import org.garrania.android.models.affiliation.Agency
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.presenters.mdto.AgencyRosterPresenter
import org.garrania.android.recyclerview.mdto.AgencyProviderAdapter
import org.garrania.android.uifragments.common.FilterMenu
import org.garrania.android.uifragments.common.PopupMenu
import org.garrania.android.uifragments.common.Tint
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UIUtils
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.mdto.IAgencyRoster

/**
 * A Fragment to display the provider roster of an agency
 */
class AgencyRoster: Fragment(), IAgencyRoster.View {

    /**
     * Layout resource inflated by onCreateView, without attaching it to the container.
     */
    val layout = R.layout.fragment_agency_roster


    /**
     * Assigned in onViewCreated, so any call that reaches it earlier throws because it is still
     * uninitialized.
     */
    lateinit var presenter: IAgencyRoster.Presenter
    lateinit var adapter: AgencyProviderAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layout, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Initialize the presenter and pass in the id of the agency from the arguments of the fragment
        presenter = AgencyRosterPresenter(this, requireArguments().getString(AGENCY, ""))

        //Listeners for the filters
        requireView().findViewById<ConstraintLayout>(R.id.expiration_filter).setOnClickListener { presenter.onFilterExp() }
        requireView().findViewById<ConstraintLayout>(R.id.level_filter).setOnClickListener { presenter.onFilterLevel() }

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener { parentFragmentManager.popBackStackImmediate() }
        // Each change to the search text is passed to the presenter as a plain String, which
        // handles the filtering.
        UIUtils.setupSearchBar(requireView().findViewById(R.id.search_bar)) { presenter.onFilterTextEntered(it.toString()) }


        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.more)

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
            var arr = resources.getStringArray(R.array.roster_options)
            // The action is disabled while the popup is open, so repeated taps cannot stack
            // several menus; the receiver enables it again on any result.
            requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).isEnabled = false
            addFragment(PopupMenu.getInstance(arr, object : ResultReceiver(null) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    super.onReceiveResult(resultCode, resultData)
                    requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).isEnabled = true
                    // A negative result code means the popup closed with no choice. Otherwise the
                    // code is an index into arr: the popup is popped first, then "Print" prints
                    // and any other option opens the save dialog.
                    if(resultCode > -1){
                        parentFragmentManager.popBackStackImmediate()
                        if(arr[resultCode] == "Print")
                            print()
                        else
                            saveMenuMessage()
                    }
                }
            }))
        }
    }

    /**
     * Asks for confirmation before saving. On yes, it saves at once when write permission is
     * granted, or else starts the permission flow in requestWritePermission.
     */
    internal fun saveMenuMessage(){
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.save_csv)
                .setMessage(R.string.save_csv_msg)
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    if (ContextCompat.checkSelfPermission(requireActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                        requestWritePermission()
                    } else {
                        saveCSV()
                    }
                }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    private fun showRationale(){
        AlertUtil.present(requireContext(), R.string.write_permission_rationale_title, R.string.write_permission_rationale)
    }

    /**
     * When Android says a rationale should be shown, only the explanation appears and no request
     * is made this time. Otherwise permission is requested with code 5555, which
     * onRequestPermissionsResult checks for.
     */
    private fun requestWritePermission(){
        if(ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            showRationale()
        }
        else{
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 5555)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results for other request codes are ignored.
        if(requestCode == 5555){
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveCSV()
            }
            else{
                // After a denial, the rationale is shown only when
                // shouldShowRequestPermissionRationale returns false.
                if(!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showRationale()
                }
            }
        }
    }


    /**
     * Building the provider list as HTML and sending it to the native print service
     */
    fun print(){
        UtilFunctions.printHtmlString(requireActivity(), presenter.getRosterHtml())
    }

    /**
     * Genereate a CSV and tell the user it was saved
     */
    fun saveCSV(){
        // The toast appears only if the file returned by the presenter exists; otherwise nothing
        // is shown.
        if(presenter.saveToCSV().exists())
            UtilFunctions.toast("File Saved")
    }

    override fun setupTitle(title: String) {
        // The safe call skips the update when the layout has no title_name view.
        requireView().findViewById<AppCompatTextView>(R.id.title_name)?.text = title
    }

    override fun populateRoster(roster: List<RosterMember>) {

        // Returns quietly when the layout has no list view.
        if(requireView().findViewById<RecyclerView>(R.id.roster_rv) == null)
            return

        // Later calls only hand the new list to the existing adapter. The provider count in the
        // navigation bar is set only on first population, so filtering does not change it.
        if(requireView().findViewById<RecyclerView>(R.id.roster_rv).adapter != null)
        {
            (requireView().findViewById<RecyclerView>(R.id.roster_rv).adapter as AgencyProviderAdapter).update(roster)
        }
        else
        {
            requireView().findViewById<RecyclerView>(R.id.roster_rv).apply {
                // A size of 1 gives "1 Provider", and a size of 3 gives "3 Providers".
                requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = if (roster.size == 1) "1 Provider" else "${roster.size} Providers"
                layoutManager = LinearLayoutManager(this.context)
                adapter = AgencyProviderAdapter(roster, false)
                {
                    // On a row tap the keyboard is hidden, then a tint and the RosterMenu for the
                    // tapped item are added as two back-stack entries. Back removes the menu first
                    // and then the tint.
                    UtilFunctions.hideKeyboard(requireView())
                    parentFragmentManager.beginTransaction().apply {
                        add(R.id.roster_container, Tint.getInstance()).addToBackStack("tint")
                        val frag = RosterMenu.getInstance(it, requireArguments().getString(AGENCY, ""))
                        setCustomAnimations(R.anim.slide_up, R.anim.slide_out_up)
                        add(R.id.roster_container, frag)
                        addToBackStack("")
                        commitAllowingStateLoss()
                    }
                }

                requireView().findViewById<RecyclerView>(R.id.roster_rv).adapter = adapter
            }
        }
    }

    override fun populateExpFilter(allFilters: Array<String>, chosenFilters: Array<String>) {
        // The presenter builds both arrays; the chosen expiration values come back through
        // populateFilter's receiver.
        populateFilter(allFilters, chosenFilters, FilterType.Expiration) { presenter.onFilterByExpirationDate(it) }
    }

    override fun populateLevelFilter(allFilters: Array<String>, chosenFilters: Array<String>) {
        // Same flow as the expiration filter, but the result goes to the presenter's level
        // handler.
        populateFilter(allFilters, chosenFilters, FilterType.Level) { presenter.onFilterByLevel(it) }
    }

    /**
     * In use means light text with a white border, and not in use means the default blue.
     * Expiration gets its own branch, and every other FilterType styles the level views.
     */
    fun updateFilterDisplay(filter: FilterType, inUse: Boolean){
        when(filter){
            FilterType.Expiration -> {
                //If the filter is currently being used, highlight it
                if(inUse){
                    requireView().findViewById<AppCompatImageView>(R.id.expiration_filter_icon).imageTintList = ContextCompat.getColorStateList(requireContext(), R.color.nremt_light_text)
                    requireView().findViewById<AppCompatTextView>(R.id.expiration_filter_label).setTextColor(UtilFunctions.getColor(R.color.nremt_light_text))
                    requireView().findViewById<ConstraintLayout>(R.id.expiration_filter).setBackgroundResource(R.drawable.shape_white_border_thin_no_padding)
                }

                //When every option is selected the filter counts as unused, so reset the colors to the default blue
                if(!inUse){
                    requireView().findViewById<AppCompatImageView>(R.id.expiration_filter_icon).imageTintList = ContextCompat.getColorStateList(requireContext(), R.color.nremt_blue)
                    requireView().findViewById<AppCompatTextView>(R.id.expiration_filter_label).setTextColor(UtilFunctions.getColor(R.color.nremt_blue))
                    requireView().findViewById<ConstraintLayout>(R.id.expiration_filter).setBackgroundResource(R.drawable.shape_blue_border_thin_no_padding)
                }
            }
            else -> {
                if(inUse){
                    requireView().findViewById<AppCompatImageView>(R.id.level_filter_icon).imageTintList = ContextCompat.getColorStateList(requireContext(), R.color.nremt_light_text)
                    requireView().findViewById<AppCompatTextView>(R.id.level_filter_label).setTextColor(UtilFunctions.getColor(R.color.nremt_light_text))
                    requireView().findViewById<ConstraintLayout>(R.id.level_filter).setBackgroundResource(R.drawable.shape_white_border_thin_no_padding)
                }
                if(!inUse){
                    requireView().findViewById<AppCompatImageView>(R.id.level_filter_icon).imageTintList = ContextCompat.getColorStateList(requireContext(), R.color.nremt_blue)
                    requireView().findViewById<AppCompatTextView>(R.id.level_filter_label).setTextColor(UtilFunctions.getColor(R.color.nremt_blue))
                    requireView().findViewById<ConstraintLayout>(R.id.level_filter).setBackgroundResource(R.drawable.shape_blue_border_thin_no_padding)
                }
            }
        }
    }

    /**
     * With the presenter-generated list for the filters, create a menu and display it
     */
    fun populateFilter(allFilters: Array<String>, chosenFilters: Array<String>, filterType: FilterType,
                       doWithResult: (Array<String>) -> (Unit) ){

        // Opens a FilterMenu over the roster with all options and the current selection. Its
        // receiver both restyles the filter button and forwards the new selection.
        addFragment(FilterMenu.getInstance(allFilters, chosenFilters, filterType.id,  object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                super.onReceiveResult(resultCode, resultData)
                // The filter type is read back from the result, with -1 when absent. The filter
                // counts as in use when the chosen count differs from the option count: 2 of 4
                // chosen is in use, 4 of 4 is not. A missing array counts as 0 chosen.
                updateFilterDisplay(FilterType.fromId(resultData?.getInt("Type")?:-1), resultData?.getStringArray("Filters")?.size?:0 != allFilters.size)
                // The presenter callback runs only when the result carries a Filters array.
                resultData?.getStringArray("Filters")?.let { doWithResult(it) }
            }}) )
    }

    fun addFragment(fragment: Fragment){
        // Every overlay goes onto roster_container with its own back-stack entry, so one pop
        // removes it. Committing with allowed state loss avoids an exception after state is saved,
        // at the cost of possibly losing the transaction.
        parentFragmentManager.beginTransaction().apply { add(R.id.roster_container, fragment).addToBackStack("") }.commitAllowingStateLoss()
    }

    /**
     * Errors and provider deletions reported by the presenter cause no visible change here.
     */
    override fun onError(err: String) {}
    override fun onProviderDeleted() {}

    companion object {
        private const val AGENCY = "Agency"
        /**
         * Stores only the agency's id in the arguments, and onViewCreated reads it back to create
         * the presenter.
         */
        fun getInstance(agency: Agency): AgencyRoster {
            val fragment = AgencyRoster()
            val bundle = Bundle()
            bundle.putString(AGENCY, agency.agencyId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
