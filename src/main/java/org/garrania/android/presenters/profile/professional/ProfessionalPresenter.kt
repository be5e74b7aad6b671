/*
 * Builds the rows of a professional-profile screen as InputCell lists, reading the current user
 * from UserSession and from the medical-director, training-officer and state-officer services.
 * Each builder is gated by one right from UserSession.navigation and returns an empty list when
 * that right is missing. Where there are no entries, the affiliation and license lists instead
 * hold a single placeholder cell. The profile-field cells carry tap actions that open editing
 * fragments through the view. The state-office rows are handed to a callback instead of being
 * returned.
 */
package org.garrania.android.presenters.profile.professional

import org.garrania.android.enumerations.user.access.Permission
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.extensions.toString
import org.garrania.android.models.UserSession
import org.garrania.android.models.common.InputCell
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.services.stateoffice.StateOfficerService
import org.garrania.android.uifragments.profile.professional.provider.EmsServiceFragment
import org.garrania.android.uifragments.profile.professional.provider.HighestEducationFragment
import org.garrania.android.uifragments.profile.professional.provider.PrimaryEmployerFragment
import org.garrania.android.uifragments.profile.professional.provider.PrimaryResponsibilityFragment
import org.garrania.android.uifragments.profile.professional.provider.ServiceStatusFragment
import org.garrania.android.uifragments.profile.professional.provider.VolunteerStatusFragment
import org.garrania.android.views.common.IBase
import org.garrania.android.views.profile.professional.IProfessional

/**
 * The view is only used to add fragments from tap actions, and viewTag is forwarded to every
 * fragment's getInstance.
 */
class ProfessionalPresenter(val view: IBase.View, val viewTag: String): IProfessional.Presenter {

    /**
     * Returns the six profile-field cells in a fixed order, or an empty list without the
     * CERTIFICATION right. Each value is read with a safe call, so an unset field gives a null
     * value alongside the "Not Specified" placeholder.
     */
    override fun providerProfessionalItemSource(): List<InputCell> {
        val values = mutableListOf<InputCell>()

        // The tap lambdas capture view and viewTag, and each adds its fragment under its own
        // string tag.
        if(UserSession.navigation.hasRight(Rights.CERTIFICATION)) {
            //Highest Level Of Education
            InputCell(
                    value = UserSession.profile.highestEducation?.value,
                    description = "Highest level of education completed",
                    tapAction = {
                        view.addFragment(HighestEducationFragment.getInstance(viewTag), "HIGHEST_EDUCATION_FRAGMENT")
                    },
                    placeholder = "Not Specified").let (values::add)

            //Primary Employer
            InputCell(
                    value = UserSession.profile.primaryEmployer?.value,
                    description = "Primary Employer Type",
                    tapAction = {
                        view.addFragment(PrimaryEmployerFragment.getInstance(viewTag), "PRIMARY_EMPLOYER_FRAGMENT")
                    },
                    placeholder = "Not Specified").let (values::add)

            //Service Status
            InputCell(
                    value = UserSession.profile.serviceStatus?.value,
                    description = "EMS Employment Status",
                    tapAction = {
                        view.addFragment(ServiceStatusFragment.getInstance(viewTag), "SERVICE_STATUS_FRAGMENT")
                    },
                    placeholder = "Not Specified").let (values::add)

            //Primary Responsibility
            InputCell(
                    value = UserSession.profile.primaryResponsibility?.value,
                    description = "Primary EMS Job Responsibility",
                    tapAction = {
                        view.addFragment(PrimaryResponsibilityFragment.getInstance(viewTag), "PRIMARY_RESPONSIBILITY_FRAGMENT")
                    },
                    placeholder = "Not Specified").let (values::add)

            //EMS Service
            InputCell(
                    value = UserSession.profile.emsService?.value,
                    description = "EMS Service Type",
                    tapAction = {
                        view.addFragment(EmsServiceFragment.getInstance(viewTag), "EMS_SERVICE_FRAGMENT")
                    },
                    placeholder = "Not Specified").let (values::add)

            //Volunteer Status
            InputCell(
                    value = UserSession.profile.volunteerStatus?.value,
                    description = "Volunteer Status",
                    tapAction = {
                        view.addFragment(VolunteerStatusFragment.getInstance(viewTag), "VOLUNTEER_STATUS_FRAGMENT")
                    },
                    placeholder = "Not Specified").let (values::add)
        }

        return values
    }

    /**
     * Pending affiliations are added before approved ones. For example, one pending and two
     * approved entries give three cells, with the pending one first. Each description joins the
     * agency name, its cityState() and the status with middle dots.
     */
    override fun providerAffiliationsItemSource(): List<InputCell> {
        val cells = mutableListOf<InputCell>()

        if (UserSession.navigation.hasRight(Rights.CERTIFICATION)) {
            UserSession.certification.pendingAffiliations.forEach {
                val subDescription = it.agency.name + " \u00B7 " + it.agency.cityState() + " \u00B7 Pending"
                InputCell(isExpandCell = true, description = subDescription).let(cells::add)
            }

            UserSession.certification.affiliations.forEach {
                val subDescription = it.agency.name + " \u00B7 " + it.agency.cityState() + " \u00B7 Approved"
                InputCell(isExpandCell = true, description = subDescription).let(cells::add)
            }

            // The placeholder is added only when both affiliation lists are empty. Without the
            // right, the method returns an empty list with no placeholder.
            if (cells.isEmpty()) {
                cells.add(InputCell(isExpandCell = true,
                        isPlaceholderCell = true,
                        description = "No Affiliations"))
            }
        }
        return cells

    }

    /**
     * Without the CERTIFICATION right the result is empty. With it, there is one cell per state
     * license, or a single "No Licenses" placeholder.
     */
    override fun providerStateLicensesItemSource(): List<InputCell> {
        val cells = mutableListOf<InputCell>()

        if (UserSession.navigation.hasRight(Rights.CERTIFICATION)) {
            UserSession.profile.stateLicenses.forEach {
                // The expiration date is optional and is formatted through the toString extension
                // with the pattern MM/dd/yy.
                val subDescription = "${it.licenseNumber} \u00B7 ${it.stateName} \u00B7 ${it.expirationDate?.toString("MM/dd/yy")}"
                InputCell(isExpandCell = true, description = subDescription).let(cells::add)
            }

            if (cells.isEmpty()) {
                cells.add(InputCell(isExpandCell = true,
                        isPlaceholderCell = true,
                        description = "No Licenses"))
            }
        }
        return cells

    }

    override fun medicalDirectorAffiliationsItemSource(): List<InputCell> {
        val cells = mutableListOf<InputCell>()

        // Affiliations come from MedicalDirectorService rather than the user's certification data,
        // so they appear only under the MEDICAL_DIRECTOR right.
        if (UserSession.navigation.hasRight(Rights.MEDICAL_DIRECTOR)) {
            val hasAffiliations = MedicalDirectorService.affiliations.isNotEmpty()

            if (hasAffiliations) {

                MedicalDirectorService.affiliations.forEach {
                            // The pending flag decides the status label, so pending and approved
                            // entries stay in the service's own order rather than being grouped.
                            val status = when (it.pending) {
                                true -> "Pending"
                                false -> "Approved"
                            }
                            val subDescription = "${it.agency.name} \u00B7 ${it.agency.cityState()} \u00B7 $status"
                            InputCell(isExpandCell = true, description = subDescription).let { item -> cells.add(item) }
                        }
            } else if (!hasAffiliations) {
                cells.add(InputCell(isExpandCell = true, isPlaceholderCell = true, description = "No affiliations"))
            }
        }

        return cells

    }

    /**
     * onComplete is called synchronously, and only when the user has the STATE_OFFICER right;
     * otherwise the callback is never invoked. The three cells come in a fixed order: state, role,
     * mailing address.
     */
    override fun stateOfficeInfoItemSource(onComplete: (List<InputCell>) -> Unit) {
        val list = mutableListOf<InputCell>()

        if (UserSession.navigation.hasRight(Rights.STATE_OFFICER)) {

            InputCell(description = "State Of Employment", value = StateOfficerService.stateOfficerProfile.stateName).let(list::add)

            // Role labels are gathered in a fixed order from separate permission checks, so a user
            // can hold several.
            val permissions = mutableListOf<String>()

            if (UserSession.navigation.hasPermission(Permission.APPROVED_SLA)) {
                permissions.add("State Licensing Agent or State Lead Licensing Agent")
            }

            if (UserSession.navigation.hasPermission(Permission.APPROVED_STATE_TRAINING_COORDINATOR)) {
                permissions.add("State Training Coordinator")
            }

            if (UserSession.navigation.hasPermission(Permission.APPROVED_STATE_OFFICE_OFFICIAL)) {
                permissions.add("State Office Official or State EMS Office Official")
            }

            if (UserSession.navigation.hasPermission(Permission.APPROVED_SD)) {
                permissions.add("State Director")
            }

            // The labels are joined with newlines; with APPROVED_SLA and APPROVED_SD, the value is
            // the SLA label, a line break, then "State Director". With no matching permission, the
            // value is an empty string.
            InputCell(description = "State Office Role", value = permissions.joinToString("\n")).let(list::add)

            // A missing mailing address yields a null value, because addressLine() is called
            // through a safe call.
            InputCell(description = "Mailing Address", value = StateOfficerService.stateOfficerProfile.mailingAddress?.addressLine()).let(list::add)

            onComplete.invoke(list)
        }
    }

    /**
     * Mirrors the medical-director list, but uses TrainingOfficerService and the TRAINING_OFFICER
     * right.
     */
    override fun trainingOfficerAffiliationsItemSource(): List<InputCell> {
        val cells = mutableListOf<InputCell>()

        if (UserSession.navigation.hasRight(Rights.TRAINING_OFFICER)) {
            val hasAffiliations = TrainingOfficerService.affiliations.isNotEmpty()

            if (hasAffiliations) {

                TrainingOfficerService.affiliations.forEach {
                    val status = when(it.pending) {true -> "Pending"
                        false -> "Approved"}
                    val subDescription = "${it.agency.name} \u00B7 ${it.agency.cityState()} \u00B7 $status"
                    InputCell(isExpandCell = true, description = subDescription).let { item -> cells.add(item) }
                }
            } else if(!hasAffiliations) {
                cells.add(InputCell(isExpandCell = true, isPlaceholderCell = true, description = "No affiliations"))
            }
        }

        return cells

    }
}
