/*
 * Fragment that shows the signed-in user's EMS IDs from UserSession.profile. After the layout is
 * inflated, onViewCreated sets the navigation title and then calls onLoad. onLoad fills in the
 * primary ID and shows the alternate-ID section only when the profile holds more than one ID.
 */
package org.garrania.android.uifragments.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import org.garrania.android.R
import org.garrania.android.models.UserSession
import org.garrania.android.uifragments.common.BaseFragment

class EmsIdFragment : BaseFragment() {

    companion object {
        const val Tag = "EMS_ID_FRAGMENT"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile_ems_id, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupNavigation("EMS ID")
        onLoad()
    }

    /**
     * This reads UserSession on every call, so calling it again refreshes the views from the
     * current profile. It must run after the view exists, because requireView throws before then.
     */
    fun onLoad() {
        val primaryEmsIdView = requireView().findViewById<AppCompatTextView>(R.id.primary_ems_id_textview)
        val primaryEmsId = UserSession.profile.emsId
        primaryEmsIdView.text = primaryEmsId ?: "N/A" // displays "N/A" when no value provided
        // A single ID counts as the primary only. For example, an emsIds of size 2 shows the
        // alternate section, while size 1 or 0 hides it.
        val emsIdsContainMultiple = UserSession.profile.emsIds.size > 1

        when {
            emsIdsContainMultiple -> {
                val alternateEmsIdView = requireView().findViewById<AppCompatTextView>(R.id.alternate_ems_id_textview)
                // The alternate text comes from alternateEmsIds(), not from emsIds directly.
                alternateEmsIdView.text = UserSession.profile.alternateEmsIds()

                val alternateIdContainer = requireView().findViewById<LinearLayout>(R.id.alternate_ems_id_layout)
                alternateIdContainer.visibility = View.VISIBLE

                val alternateIdInfo = requireView().findViewById<TextView>(R.id.alternate_ems_id_info_textview)
                alternateIdInfo.visibility = View.VISIBLE
            }
            // Both branches set visibility explicitly, so a later onLoad after the count drops
            // hides a section that was shown before.
            !emsIdsContainMultiple -> {
                val alternateIdContainer = requireView().findViewById<LinearLayout>(R.id.alternate_ems_id_layout)
                alternateIdContainer.visibility = View.GONE

                val alternateIdInfo = requireView().findViewById<TextView>(R.id.alternate_ems_id_info_textview)
                alternateIdInfo.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    
}
