/*
 * Holds one user's certification state: affiliations, registrations, legal status and
 * recertification application. setup copies certification fields from an Account and stores the
 * registration number in UserSession. getApplication later reads legalStatus, so setup should run
 * first for the ineligible flag to reflect the account. Affiliation lookups search the pending and
 * approved lists by agency name or id. getEducation loads courses on an IO coroutine, and
 * getApplication fills application and hasPendingApplication from the service's success or failure
 * callback before calling onComplete.
 */
package org.garrania.android.models.provider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.enumerations.user.details.LegalStatus
import org.garrania.android.models.UserSession
import org.garrania.android.models.account.Account
import org.garrania.android.models.account.CertificationDetails
import org.garrania.android.models.affiliation.Affiliation
import org.garrania.android.models.provider.education.TranscriptCourse
import org.garrania.android.models.provider.user.registrations.CredentialImage
import org.garrania.android.models.provider.user.registrations.ProvisionalCertification
import org.garrania.android.models.provider.user.registrations.Registration
import org.garrania.android.models.recertification.AuditStatus
import org.garrania.android.models.recertification.RecertApplication
import org.garrania.android.models.responsemodels.UserApplicationsResponse
import org.garrania.android.services.education.EducationService
import org.garrania.android.services.recertification.RecertificationService
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.isStateOnly

class MyCertification {
    var hasPendingApplication = false
    private var isInactive = false

    /**
     * Background scope on the IO dispatcher used by getEducation; nothing in this class cancels
     * it.
     */
    private val _loadScope = CoroutineScope(Job() + Dispatchers.IO)

    var isNationallyCertified = false
    var isOnModsHold = false
    var userApplications: UserApplicationsResponse? = null
    var application = RecertApplication()
    var credentialImages: List<CredentialImage> = arrayListOf()

    var pendingAffiliations: MutableList<Affiliation> = arrayListOf()
    var affiliations: MutableList<Affiliation> = arrayListOf()

    var legalStatus = LegalStatus.UNKNOWN

    var courses = arrayListOf<TranscriptCourse>()
    var currentProgress = -1f
    var currentHoursProgress = ""

    var currentRegistration : Registration? = Registration()
    var registrations : List<Registration> = listOf()
    var provisionalCertification: ProvisionalCertification? = null

    private var certificationDetails: CertificationDetails = CertificationDetails()
    var auditStatus = AuditStatus()

    /**
     * False when there is no provisional record.
     */
    fun hasProvisional() = provisionalCertification?.isCurrentlyProvisionallyCertified ?: false

    private fun findAffiliation(name: String, items: List<Affiliation>): Affiliation? {
        // first throws when no agency name matches, and the catch turns that into null; with
        // duplicate names the earliest match wins.
        return try {
            items.first { a -> a.agency.name == name }
        } catch (ex: Exception) {
            null
        }
    }

    fun findPendingAffiliation(name: String): Affiliation? {
        return findAffiliation(name, pendingAffiliations)
    }

    /**
     * Searches only affiliations, not pendingAffiliations.
     */
    fun findAffiliation(name: String): Affiliation? {
        return findAffiliation(name, affiliations)
    }

    private fun findAffiliationsById(id: String, items: Iterable<Affiliation>): Affiliation? {
        for (a in items) {
            if (a.agency.agencyId == id) {
                return a
            }
        }

        return null
    }

    /**
     * Checks pendingAffiliations before affiliations, so an id in both returns the pending entry;
     * a miss returns a new default Affiliation, never null.
     */
    fun findAffiliateById(id: String): Affiliation {
        return findAffiliationsById(id, pendingAffiliations)
            ?: findAffiliationsById(id, affiliations) ?: Affiliation()
    }

    /**
     * Read from UserSession on each access, not cached.
     */
    val isMod: Boolean
        get() = UserSession.navigation.hasRight(Rights.MODS)

    fun hasApprovedAffiliation(): Boolean {
        // True as soon as any entry has pending false; an empty list gives false.
        for (affiliation in affiliations) {
            if (!affiliation.pending) {
                return true
            }
        }
        return false
    }

    fun hasPendingAffiliation(): Boolean {
        // Any approved affiliation makes this false even if pending entries exist; otherwise true
        // only when some entry in pendingAffiliations has pending set.
        if (!hasApprovedAffiliation()) {
            return pendingAffiliations.any { a -> a.pending }
        }

        return false
    }

    /**
     * Null when there is no current registration or license number.
     */
    fun isStateOnly() : Boolean? = currentRegistration?.licenseNumber?.isStateOnly()

    fun getRegNumber() = currentRegistration?.licenseNumber ?: ""

    fun setup(account: Account) {

        // User cert details
        this.legalStatus = account.legalStatus
        this.isInactive = !account.isActive
        this.certificationDetails = account.certificationDetails
        this.provisionalCertification = account.certificationDetails.provisional
        this.registrations = account.certificationDetails.registrations
        this.currentRegistration = account.certificationDetails.currentRegistration
        // A null current registration counts as not nationally certified.
        this.isNationallyCertified = currentRegistration?.isNationalCertification ?: false
        // Updates the shared session with the same empty-string fallback as getRegNumber.
        UserSession.identifiers.regNumber = currentRegistration?.licenseNumber ?: ""
    }

    fun getEducation(onComplete: () -> Unit = {}) {
        // Returns at once; onComplete runs from whichever of the two service callbacks fires,
        // success or failure.
        _loadScope.launch {
            EducationService.courses({
                onComplete()
            }, {
                onComplete()
            })
        }
    }

    fun getApplication(onComplete: () -> Unit = {}) {
        RecertificationService.getRecertApplication({ app ->
            application = app
            // Reset before the checks so a true from an earlier fetch does not carry over.
            hasPendingApplication = false
            // Cutoff six months back: a status 1 application approved four months ago is on or
            // after it and counts as pending; one approved eight months ago does not.
            val sixMonthsAgo = UtilFunctions.getDateInXMonths(-6).time

            // An application approved within the last six months also counts as pending
            when {
                app.approvedDate() != null && app.appStatusId == 1 && app.approvedDate()!! >= sixMonthsAgo -> {
                    hasPendingApplication = true
                }
                // These status ids count as pending regardless of dates; any other status leaves
                // the flag false.
                app.appStatusId == 2 || app.appStatusId == 3 || app.appStatusId == 5 || app.appStatusId == 10 -> {
                    hasPendingApplication = true
                }
            }

            // Uses legalStatus as set by setup; with the default UNKNOWN the application is not
            // ineligible.
            application.ineligible = when (legalStatus) {
                LegalStatus.SUSPENDED, LegalStatus.REVOKED, LegalStatus.NREMT_INELIGIBLE -> true
                else -> false
            }

            onComplete()
        }, {
            // On failure a fresh application with status -1 replaces the old one, so callers never
            // see stale data.
            application = RecertApplication()
            application.ineligible = false
            hasPendingApplication = false
            application.appStatusId = -1

            onComplete()
        })
    }
}
