/*
 * Shows two lists of agency affiliations, approved and pending, and picks the data source by the
 * current role: the training officer service, the medical director service, or otherwise the
 * user's certification. Each row is a pair of agency name and formatted date. Tapping a row maps
 * that pair back to an agency id and pushes an AffiliationDetail screen. The add button opens
 * AddAffiliate. Both child screens get the same receiver, which rebuilds both lists through
 * populateRVs. populateRVs uses requireView, so it needs the view to exist when called.
 */
package org.garrania.android.uifragments.affiliation

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.recyclerview.common.DoubleTextFieldAdapter
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.utility.extensionfunctions.fromWindowsToString

class Affiliations : Fragment() {
    // Refreshes both lists whenever a child screen reports back.
    val receiver: ResultReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)

            // The result code and bundle are ignored, so any result causes a full rebuild.
            populateRVs()
        }
    }

    val layout = R.layout.fragment_affiliations

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageButton>(R.id.add_btn).setOnClickListener {
            // The add screen gets this fragment's receiver, so a new request shows up in the lists
            // once it reports back.
            addFragment(AddAffiliate.getInstance("", receiver))
        }

        populateRVs()
    }

    /**
     * Each call creates fresh layout managers and adapters instead of updating the old ones, so
     * the role's current data is read again every time.
     */
    fun populateRVs() {
        requireView().findViewById<RecyclerView>(R.id.affiliated_agencies_rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = DoubleTextFieldAdapter(
                array = getAffilationAdapter(),
                resource = R.layout.list_cell_stack,
                onClick = { pair -> handleAffilationClick(pair) }
            )
        }

        requireView().findViewById<RecyclerView>(R.id.pending_rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = DoubleTextFieldAdapter(
                array = getPendingRVAdapter(),
                resource = R.layout.list_cell_stack,
                onClick = { pair -> handlePendingClick(pair) }
            )
        }
    }

    /**
     * Returns row data rather than an adapter: for example, a medical director with two
     * affiliations gets two pairs of (agency name, approvedOn formatted by fromWindowsToString),
     * in the service's order.
     */
    fun getAffilationAdapter(): List<Pair<String, String>> {
        return when (UserSession.navigation.currentRole()) {
            Rights.TRAINING_OFFICER -> {
                TrainingOfficerService.affiliations.map {
                    Pair(it.agency.name, it.approvedOn.fromWindowsToString())
                }
            }
            Rights.MEDICAL_DIRECTOR -> {
                MedicalDirectorService.affiliations.map {
                    Pair(it.agency.name, it.approvedOn.fromWindowsToString())
                }
            }
            else -> {
                UserSession.certification.affiliations.map {
                    Pair(it.agency.name, it.approvedOn.fromWindowsToString())
                }
            }
        }
    }

    /**
     * Same role branching as the approved list, but the second value comes from requestedOn.
     */
    fun getPendingRVAdapter(): List<Pair<String, String>> {
        return when (UserSession.navigation.currentRole()) {
            Rights.TRAINING_OFFICER -> {
                TrainingOfficerService.pendingAffiliations.map {
                    Pair(it.agency.name, it.requestedOn.fromWindowsToString())
                }
            }
            Rights.MEDICAL_DIRECTOR -> {
                MedicalDirectorService.pendingAffiliations.map {
                    Pair(it.agency.name, it.requestedOn.fromWindowsToString())
                }
            }
            else -> {
                UserSession.certification.pendingAffiliations.map {
                    Pair(it.agency.name, it.requestedOn.fromWindowsToString())
                }
            }
        }
    }

    /**
     * Both officer roles go through getMDTOAgencyId, which checks the role again to pick the
     * service.
     */
    fun handleAffilationClick(pair: Pair<String, String>) {
        when (UserSession.navigation.currentRole()) {
            Rights.TRAINING_OFFICER -> {
                addFragment(getMDTOAgencyId(pair))
            }
            Rights.MEDICAL_DIRECTOR -> {
                addFragment(getMDTOAgencyId(pair))
            }
            else -> {
                // The lookup uses only the agency name; if nothing matches, the id falls back to
                // an empty string and the detail screen still opens.
                var agencyId = UserSession.certification.findAffiliation(pair.first)?.agency?.agencyId ?: ""

                addFragment(AffiliationDetail.getInstance(agencyId = agencyId, receiver = receiver))
            }
        }
    }

    /**
     * Finds the tapped row again by matching both name and formatted request date, which tells
     * apart two rows with the same agency name. first throws NoSuchElementException if no entry
     * matches. Any role other than medical director reads the training officer list.
     */
    private fun getMDTOPendingAgencyId(pair: Pair<String, String>): AffiliationDetail {
        return when (UserSession.navigation.currentRole()) {
            Rights.MEDICAL_DIRECTOR -> {
                var agencyId = MedicalDirectorService.pendingAffiliations.first {
                    it.agency.name == pair.first && it.requestedOn.fromWindowsToString() == pair.second
                }.agency.agencyId

                AffiliationDetail.getInstance(agencyId = agencyId, receiver = receiver)
            }
            else -> {
                var agencyId = TrainingOfficerService.pendingAffiliations.first {
                    it.agency.name == pair.first && it.requestedOn.fromWindowsToString() == pair.second
                }.agency.agencyId

                AffiliationDetail.getInstance(agencyId = agencyId, receiver = receiver)
            }
        }

    }

    /**
     * Approved-list counterpart of getMDTOPendingAgencyId, matching on approvedOn instead of
     * requestedOn.
     */
    private fun getMDTOAgencyId(pair: Pair<String, String>): AffiliationDetail {
        return when (UserSession.navigation.currentRole()) {
            Rights.MEDICAL_DIRECTOR -> {
                var agencyId = MedicalDirectorService.affiliations.first {
                    it.agency.name == pair.first && it.approvedOn.fromWindowsToString() == pair.second
                }.agency.agencyId

                AffiliationDetail.getInstance(agencyId = agencyId, receiver = receiver)
            }
            else -> {
                var agencyId = TrainingOfficerService.affiliations.first {
                    it.agency.name == pair.first && it.approvedOn.fromWindowsToString() == pair.second
                }.agency.agencyId

                AffiliationDetail.getInstance(agencyId = agencyId, receiver = receiver)
            }
        }

    }

    /**
     * Mirrors handleAffilationClick for the pending list, including the empty-id fallback for
     * other roles.
     */
    private fun handlePendingClick(pair: Pair<String, String>) {
        when (UserSession.navigation.currentRole()) {
            Rights.TRAINING_OFFICER -> {
                addFragment(getMDTOPendingAgencyId(pair))
            }
            Rights.MEDICAL_DIRECTOR -> {
                addFragment(getMDTOPendingAgencyId(pair))
            }
            else -> {
                var agencyId = UserSession.certification.findPendingAffiliation(pair.first)?.agency?.agencyId ?: ""

                addFragment(AffiliationDetail.getInstance(agencyId = agencyId, receiver = receiver))
            }
        }
    }

    /**
     * add stacks the new fragment over this one in primary_container rather than replacing it, and
     * the back-stack entry lets Back remove it. commitAllowingStateLoss still commits after state
     * is saved, but the change may be lost on restore. transactionTag defaults to fragmentTag,
     * which defaults to an empty string.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String = "", transactionTag: String = fragmentTag) {
        parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment, fragmentTag).addToBackStack(transactionTag).commitAllowingStateLoss()
    }

    companion object {
        /**
         * Takes no arguments; the fragment reads everything from UserSession and the services when
         * its view is built.
         */
        fun getInstance(): Affiliations {
            return Affiliations()
        }
    }
}
