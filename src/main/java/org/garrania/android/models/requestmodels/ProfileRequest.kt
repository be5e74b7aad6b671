/*
 * Mutable profile payload of address, phones, emails, gender, licensure date and race ids, each
 * defaulting to empty, so any field may be left unset.
 */
package org.garrania.android.models.requestmodels

class ProfileRequest (
    var Address1: String = "",
    var Address2: String = "",
    var City: String = "",
    var State: String = "",
    var ZipCode: String = "",
    var Country: String = "",
    var HomePhone: String = "",
    var MobilePhone: String = "",
    var OtherPhone: String = "",
    var Email: String = "",
    var WorkEmail: String = "",
    var Gender: String = "",
    var InitialLicensureDate: String = "",
    var RaceIds: List<String> = arrayListOf()
)
