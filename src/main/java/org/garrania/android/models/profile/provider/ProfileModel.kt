/*
 * Holds a provider's profile in mutable fields with defaults, so an instance can start empty and
 * be filled in later. Its helper methods build display strings from the lists. The phone and email
 * helpers give a count of the entries after the first, the EMS ID helper lists the IDs other than
 * emsId, and the races helper joins the race values. Each helper reads the current field values,
 * so its result follows any later reassignment.
 */
package org.garrania.android.models.profile.provider

import java.util.Date
import org.garrania.android.models.profile.professional.provider.education.HighestEducationModel
import org.garrania.android.models.profile.professional.provider.employer.PrimaryEmployerModel
import org.garrania.android.models.profile.professional.provider.license.StateLicenseModel
import org.garrania.android.models.profile.professional.provider.responsibilities.PrimaryResponsibilityModel
import org.garrania.android.models.profile.professional.provider.service.EmsServiceModel
import org.garrania.android.models.profile.professional.provider.service.ServiceStatusModel
import org.garrania.android.models.profile.professional.provider.volunteer.VolunteerInitiativeModel
import org.garrania.android.models.profile.professional.provider.volunteer.VolunteerStatusModel
import org.garrania.android.models.profile.provider.account.NameModel
import org.garrania.android.models.profile.provider.account.NationalEmsIdModel
import org.garrania.android.models.profile.provider.contact.AddressModel
import org.garrania.android.models.profile.provider.contact.EmailModel
import org.garrania.android.models.profile.provider.contact.PhoneNumberModel
import org.garrania.android.models.profile.provider.demographic.EthnicityModel
import org.garrania.android.models.profile.provider.demographic.GenderModel
import org.garrania.android.models.profile.provider.demographic.RaceModel

/**
 * As a data class, equals, hashCode and copy cover every constructor property, lists included;
 * alternateEmsIds reads emsIds, not nationalEmsIds.
 */
data class ProfileModel(
    var userId: Int = 0,
    var birthDate: Date? = null,
    var maskedSsn: String? = null,
    var emsId: String? = null,
    var emsIds: List<NationalEmsIdModel> = emptyList(),
    var name: NameModel = NameModel(0),
    var nationalEmsIds: List<NationalEmsIdModel> = emptyList(),
    var address: AddressModel? = null,
    var emails: List<EmailModel> = emptyList(),
    var primaryEmail: EmailModel? = null,
    var highestEducation: HighestEducationModel? = null,
    var phoneNumbers: List<PhoneNumberModel> = emptyList(),
    var primaryPhoneNumber: PhoneNumberModel? = null,
    var races: List<RaceModel> = emptyList(),
    var ethnicity: EthnicityModel? = null,
    var gender: GenderModel? = null,
    var emsService: EmsServiceModel? = null,
    var stateLicenses: List<StateLicenseModel> = emptyList(),
    var primaryResponsibility: PrimaryResponsibilityModel? = null,
    var volunteerStatus: VolunteerStatusModel? = null,
    var primaryEmployer: PrimaryEmployerModel? = null,
    var volunteerInitiatives: List<VolunteerInitiativeModel> = emptyList(),
    var serviceStatus: ServiceStatusModel? = null
) {

    // A set primary number wins even when its number is empty; otherwise the first listed number is used
    fun phoneLabel() = if (primaryPhoneNumber != null) primaryPhoneNumber!!.number else phoneNumbers.firstOrNull()?.number

    /**
     * The count includes every listed number after the first, whether or not primaryPhoneNumber is
     * in the list; for example, three numbers give 2, shown as "2 Others".
     */
    fun additionalPhones(): String? {
        val additional = phoneNumbers.size - 1

        // A single number gives 0 and an empty list gives -1, so both return null.
        if (additional <= 0) {
            return null
        }

        return if (additional == 1) {
            "1 Other"
        } else {
            "$additional Others"
        }
    }

    /**
     * Counts the same way as additionalPhones; for example, two emails give "1 Other" and one
     * email gives null.
     */
    fun additionalEmails(): String? {
        val additional = emails.size - 1

        if (additional <= 0) {
            return null
        }

        return if (additional == 1) {
            "1 Other"
        } else {
            "$additional Others"
        }
    }

    /**
     * Keeps every ID that differs from emsId, duplicates included, with one per line; when emsId
     * is null every ID is kept, and when nothing remains the result is "".
     */
    fun alternateEmsIds(): String {
        return emsIds.filter { it.emsId != emsId }.joinToString("\n") { it.emsId }
    }

    /**
     * Joins the values with the default ", " separator, and an empty list yields "".
     */
    fun races(): String {
        return races.joinToString { "${it.value}" }
    }
}
