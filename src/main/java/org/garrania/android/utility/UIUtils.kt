/*
 * Shared helpers that wire Android views into reusable behaviours: a search bar with clear and
 * cancel buttons, an orientation-based background, labelled selection cells, checkbox and radio
 * rows drawn with circle or check icons, a yes/no panel switch, and list or popup-menu fragments.
 * Each helper finds child views by fixed ids, so the container passed in must come from a layout
 * that has them. Toggle state lives only in the click-listener closures, not in the views. The
 * three fragment helpers all go through populateFragment, which adds a PopupMenu or SimpleList and
 * returns the chosen string through a ResultReceiver.
 */
package org.garrania.android.utility

import android.content.res.Configuration
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentManager
import org.garrania.android.R
import org.garrania.android.enumerations.ui.FragmentType
import org.garrania.android.models.dashboard.DashboardStatusEnum
import org.garrania.android.uifragments.common.PopupMenu
import org.garrania.android.uifragments.common.SimpleList
import org.garrania.android.utility.extensionfunctions.putValidText

/**
 * methods that are called by multiple ui classes through casting the android widget [View] into the
 * formatted class and implating the action sequence called in those methods
 */
object UIUtils {

    /**
     * function to populate the search bar of a given [holder] with the instructions and convienence elements
     */
    fun setupSearchBar(holder: View, onTextEdited : (s: CharSequence?) -> Unit = {}) {
        val itemSearchBar = holder.findViewById<EditText>(R.id.filter_et)
        val clearBtn = holder.findViewById<View>(R.id.clear)
        // Setting empty text also fires the watcher below, so the clear button hides itself and
        // onTextEdited receives the empty text.
        clearBtn.setOnClickListener {
            itemSearchBar.setText("")
        }
        val cancelBtn = holder.findViewById<View>(R.id.cancel_search)
        cancelBtn.setOnClickListener {
            // Cancel hides the keyboard, empties the field (which again notifies onTextEdited),
            // drops focus and hides its own button; nothing in this method shows that button
            // again.
            UtilFunctions.hideKeyboard(holder)
            itemSearchBar.setText("")
            itemSearchBar.clearFocus()
            cancelBtn.visibility = View.GONE
        }
        itemSearchBar.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The watcher runs for typed and programmatic changes alike, so onTextEdited sees
                // every edit, including the ones made by the clear and cancel buttons.
                clearBtn.visibility = if (!s.isNullOrEmpty()) View.VISIBLE else View.GONE
                onTextEdited(s)
            }
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        })
    }
    /**
     * function to bind the backgrond image of a given [view] (usually the root view of it's layout)
     */
    fun onRotation(view: View) {
        // Only ORIENTATION_LANDSCAPE picks the landscape drawable; every other orientation value
        // gets the portrait one, so this is meant to be called again after a configuration change.
        val orientation = view.context.resources.configuration.orientation
        view.findViewById<ImageView>(R.id.imageView).setImageDrawable(view.context.resources.getDrawable(if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            org.garrania.android.R.drawable.image_background_landscape
        } else org.garrania.android.R.drawable.image_background_portrait,null))
    }

    /**
     * function to bind the [cellTitle] and [preselection] values to the title and selection of a [container] cell
     */
    fun setupTV(container: View, cellTitle: Int,preselection: String = ""): TextView {
        // cellTitle is a string resource id; the selection TextView is returned so the caller can
        // update the chosen value later.
        container.findViewById<TextView>(org.garrania.android.R.id.textview).text = container.context.getString(cellTitle)
        val cellSelection = container.findViewById<TextView>(org.garrania.android.R.id.selection)
        cellSelection.putValidText(preselection)
        return cellSelection
    }

    /**
     * isChecked starts at defaultToClicked and lives in the listener closure; the label switches
     * between checked and default, and since checked defaults to default the label stays the same
     * unless a second text is given.
     */
    fun setupCheckBox(container: View, default : String, checked : String = default, defaultToClicked: Boolean = false, onClick: (isChecked: Boolean) -> Unit = {} ) {
        var isChecked = defaultToClicked
        val tv = container.findViewById<TextView>(R.id.rowTextView)!!
        tv.text = if (isChecked) checked else default
        container.setOnClickListener {
            isChecked = !isChecked
            // The flag has already flipped by this point, so without a radio_btn the click changes
            // the flag but skips the icon, label and callback.
            val iv = container.findViewById<ImageView>(R.id.radio_btn) ?: return@setOnClickListener
            // checkBoxFill takes the inverse flag, so a checked row gets the check icon.
            checkBoxFill(!isChecked, iv)
            tv.text = if (isChecked) checked else default
            onClick(isChecked)
        }
        // Draws the initial icon after the listener is installed; a row without radio_btn just
        // returns here.
        checkBoxFill(!defaultToClicked, container.findViewById(R.id.radio_btn) ?: return)
    }
    fun checkBoxFill(notChecked: Boolean, iv: ImageView)  {
        // notChecked true gives the empty circle, false gives the circle with a check.
        iv.setImageDrawable(iv.context.resources.getDrawable(
                if (notChecked) {
                    R.drawable.ic_circle
                }else R.drawable.ic_circle_check,null))
    }
    /**
     * function to setup the requirement information cell
     */
    fun requirementSetup(status: DashboardStatusEnum, iv: ImageView) {
        // NONE leaves whatever image is already set, so the NONE branch below cannot be reached;
        // it is listed because the when's value is used and must cover every status.
        if (status != DashboardStatusEnum.NONE) {
            iv.setImageDrawable(
                iv.context.resources.getDrawable(
                    when (status) {
                        DashboardStatusEnum.PENDING -> R.drawable.ic_clock
                        DashboardStatusEnum.INCOMPLETE, DashboardStatusEnum.NONE -> R.drawable.ic_circle
                        DashboardStatusEnum.COMPLETE, DashboardStatusEnum.SCHEDULED -> R.drawable.ic_circle_check
                        DashboardStatusEnum.DECLINED, DashboardStatusEnum.WARNING -> R.drawable.ic_alert
                    },
                    null
                )
            )
        }
    }

    /**
     * Each click draws this row's own icon as an empty circle before calling onClick; setting the
     * checked rows is left to the caller, for example through changeCheckBoxes.
     */
    fun setupRadioCheckBox(container: View, cellTitle: Int, onClick: (view: View) -> Unit = {}) {
        container.findViewById<TextView>(R.id.rowTextView)!!.text = container.context.getString(cellTitle)
        container.setOnClickListener {
            val iv = container.findViewById<ImageView>(R.id.radio_btn)!!
            iv.setImageDrawable(container.resources.getDrawable(R.drawable.ic_circle,null))
            onClick(it)
        }
    }

    fun changeCheckBoxes(views: Array<View>, selectAll: Boolean, viewClicked: View) {
        for (item in views) {
            // With selectAll false and the clicked view's id X, rows with id X get the check and
            // all others the empty circle; with selectAll true every row gets the check.
            val uncheck = if (!selectAll && item.id != viewClicked.id) {
                true
            } else false
            // The cast throws if a row has no radio_btn.
            val iv = item.findViewById(R.id.radio_btn) as ImageView
            checkBoxFill(uncheck, iv)
        }
    }

    /**
     * Both panels share one listener that decides yes or no from the clicked id; the chosen panel
     * gets the selected background and a white icon tint, the other gets registryPrimary6.
     */
    fun setupPanelSwitch(defaultToYes: Boolean, title: Int, container: View, onClick: (Boolean) -> Unit = {}) {
        val no = container.findViewById<ConstraintLayout>(R.id.no)
        val yes = container.findViewById<ConstraintLayout>(R.id.yes)
        val on = UtilFunctions.getColor(R.color.registryPrimary6)
        val off = UtilFunctions.getColor(android.R.color.white)
        val switch = View.OnClickListener { clicked ->
            val isOn = clicked.id == R.id.yes
            yes.setBackgroundResource(
                if (isOn) R.drawable.shape_panel_switch_selected else R.drawable.shape_panel_switch_unselected)
            no.setBackgroundResource(
                if (isOn) R.drawable.shape_panel_switch_unselected else R.drawable.shape_panel_switch_selected)
            container.findViewById<ImageView>(R.id.no_iv).let { iv ->
                ImageViewCompat.setImageTintList(iv, if (isOn) on else off)
                iv.setImageDrawable(iv.context.getDrawable(if (isOn) R.drawable.ic_no else R.drawable.ic_no_selected))
            }
            container.findViewById<TextView>(R.id.title).let { tv ->
               tv.visibility = if (title == -1) View.GONE else View.VISIBLE
               if (title != -1) tv.text = tv.context.getString(title)
            }
            container.findViewById<ImageView>(R.id.yes_iv)!!.let { iv ->
                ImageViewCompat.setImageTintList(iv, if (isOn) off else on)
                iv.setImageDrawable(iv.context.getDrawable(if (isOn) R.drawable.ic_yes_selected else R.drawable.ic_yes))
            }
            onClick(isOn)
        }
        yes.setOnClickListener(switch)
        no.setOnClickListener (switch)
        (if (defaultToYes) yes else no).callOnClick()
    }

    /**
     * By default, going back pops the back stack at once, removing the list added by
     * populateFragment.
     */
    fun populateListView(manager: FragmentManager, containerID: Int, array : Array<String>, onItemSelected: (String) -> Unit, onBackPressed: () -> Unit = { manager.popBackStackImmediate() }) {
        populateFragment(FragmentType.List, manager, containerID, array, onItemSelected, onBackPressed)
    }

    fun populateReplaceableListView(manager: FragmentManager, containerID: Int, array : Array<String>, onItemSelected: (String) -> Unit) {
        populateFragment(FragmentType.ListReplaced, manager, containerID, array, onItemSelected)
    }

    fun showPopupMenu(manager: FragmentManager, containerID: Int, array : Array<String>, onItemSelected: (String) -> Unit) {
        populateFragment(FragmentType.Menu, manager, containerID, array, onItemSelected)
    }

    /**
     * The fragment is added on top of the container rather than replacing it. ResultReceiver(null)
     * has no handler, so onReceiveResult runs on whatever thread sends the result. Only
     * FragmentType.List pops itself after a selection; ListReplaced and Menu stay on the stack,
     * and the List check in the Menu branch never matches.
     */
    private fun populateFragment(type: FragmentType, manager: FragmentManager, containerID: Int, array : Array<String>, onItemSelected: (String) -> Unit, onBackPressed: () -> Unit = { manager.popBackStackImmediate() }) {
        manager.beginTransaction().apply {
            add(containerID, if (type == FragmentType.Menu)
                PopupMenu.getInstance(array, object : ResultReceiver(null) {
                    override fun onReceiveResult(position: Int, resultData: Bundle?) {
                        super.onReceiveResult(position, resultData)
                        if (type == FragmentType.List)
                            manager.popBackStackImmediate()
                        // The sender must supply a Bundle; a null one throws here.
                        val finalSelection = resultData!!.getString("SELECTED")
                        if (finalSelection.isNullOrEmpty())
                            // A non-empty SELECTED string wins over the array entry: result code 2
                            // with no SELECTED gives array[2], while SELECTED "Other" gives
                            // "Other".
                            onItemSelected(array[position])
                        else onItemSelected(finalSelection)
                    }
                }) else SimpleList.getInstance(null, array,
                object : ResultReceiver(null) {
                    // Same selection logic as the menu receiver; only SimpleList also receives
                    // onBackPressed.
                    override fun onReceiveResult(position: Int, resultData: Bundle?) {
                        super.onReceiveResult(position, resultData)
                        if (type == FragmentType.List)
                            manager.popBackStackImmediate()
                        val finalSelection = resultData!!.getString("SELECTED")
                        if (finalSelection.isNullOrEmpty())
                            onItemSelected(array[position])
                        else onItemSelected(finalSelection)
                    }
                }, onBackPressed), "")
            // Putting the transaction on the back stack lets popBackStackImmediate and the back
            // button remove the added fragment.
            addToBackStack("")
            // Committing with state loss allowed means the transaction can be lost if the activity
            // state was already saved, rather than throwing.
            commitAllowingStateLoss()
        }
    }
}
