/*
 * Holds a provider profile as it arrives in a response and turns it into a ProfileModel through
 * convert. Scalar values pass straight through, nested response models and lists call their own
 * convert, and nullable parts stay null. The primary email and phone number start out as null in
 * the constructor call and are only filled in once the object exists.
 */
package org.garrania.android.models.profile.provider

import org.garrania.android.enumerations.profile.provider.EmailType
import org.garrania.android.enumerations.profile.provider.PhoneNumberType
import org.garrania.android.models.profile.professional.provider.education.HighestEducationResponseModel
import org.garrania.android.models.profile.professional.provider.employer.PrimaryEmployerResponseModel
import org.garrania.android.models.profile.professional.provider.license.StateLicenseResponseModel
import org.garrania.android.models.profile.professional.provider.responsibilities.PrimaryResponsibilityResponseModel
import org.garrania.android.models.profile.professional.provider.service.EmsServiceResponseModel
import org.garrania.android.models.profile.professional.provider.service.ServiceStatusResponseModel
import org.garrania.android.models.profile.professional.provider.volunteer.VolunteerInitiativeResponseModel
import org.garrania.android.models.profile.professional.provider.volunteer.VolunteerStatusResponseModel
import org.garrania.android.models.profile.provider.account.NameResponseModel
import org.garrania.android.models.profile.provider.account.NationalEmsIdResponseModel
import org.garrania.android.models.profile.provider.contact.AddressResponseModel
import org.garrania.android.models.profile.provider.contact.EmailResponseModel
import org.garrania.android.models.profile.provider.contact.PhoneNumberResponseModel
import org.garrania.android.models.profile.provider.demographic.EthnicityResponseModel
import org.garrania.android.models.profile.provider.demographic.GenderResponseModel
import org.garrania.android.models.profile.provider.demographic.RaceResponseModel
import org.garrania.android.utility.extensionfunctions.stringToDate

/**
 * All fields are mutable vars, so an instance can change after it is built. The lists are never
 * null, though they may be empty. Fields marked with ? may be null and become null in the
 * converted model.
 */
data class ProfileResponseModel(
    var userId: Int,
    var birthDate: String?,
    var maskedSsn: String?,
    var emsId: String?,
    var name: NameResponseModel,
    var nationalEmsIds: ArrayList<NationalEmsIdResponseModel>,
    var address: AddressResponseModel?,
    var emails: ArrayList<EmailResponseModel>,
    var primaryEmail: EmailResponseModel,
    var highestEducation: HighestEducationResponseModel?,
    var phoneNumbers: ArrayList<PhoneNumberResponseModel>,
    var primaryPhoneNumber: PhoneNumberResponseModel,
    var races: ArrayList<RaceResponseModel>,
    var ethnicity: EthnicityResponseModel?,
    var gender: GenderResponseModel?,
    var emsService: EmsServiceResponseModel?,
    var stateLicenses: ArrayList<StateLicenseResponseModel>,
    var primaryResponsibility: PrimaryResponsibilityResponseModel?,
    var primaryEmployer: PrimaryEmployerResponseModel?,
    var volunteerStatus: VolunteerStatusResponseModel?,
    var volunteerInitiatives: ArrayList<VolunteerInitiativeResponseModel>,
    var serviceStatus: ServiceStatusResponseModel?
) {
    /**
     * Builds a new ProfileModel on each call and leaves this response unchanged. A null birthDate
     * skips stringToDate and gives a null date.
     */
    fun convert(): ProfileModel {
        // Arguments are positional, so their order must match ProfileModel's constructor.
        // Reordering them would put values into the wrong parameters wherever the types allow it.
        // Each map call produces a separate converted list.
        return ProfileModel(
            userId,
            birthDate?.stringToDate(),
            maskedSsn,
            emsId,
            nationalEmsIds.map { it.convert() }.toList(),
            name.convert(),
            nationalEmsIds.map { it.convert() }.toList(),
            address?.convert(),
            emails.map { it.convert() }.toList(),
            null,
            highestEducation?.convert(),
            phoneNumbers.map { it.convert() }.toList(),
            null,
            races.map { it.convert() }.toList(),
            ethnicity?.convert(),
            gender?.convert(),
            emsService?.convert(),
            stateLicenses.map { it.convert() }.toList(),
            primaryResponsibility?.convert(),
            volunteerStatus?.convert(),
            primaryEmployer?.convert(),
            volunteerInitiatives.map { it.convert() }.toList(),
            serviceStatus?.convert()
        ).apply {
            // Primary contacts are picked from the converted lists; null when none is marked primary
            primaryEmail = emails.firstOrNull { it.type == EmailType.PRIMARY }
            // firstOrNull returns the first PRIMARY entry in list order, so if several are marked
            // primary the later ones are ignored. An empty list gives null.
            primaryPhoneNumber = phoneNumbers.firstOrNull { it.type == PhoneNumberType.PRIMARY }
        }
    }
}
