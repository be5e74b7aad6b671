/*
 * Holds one application's status record as nullable strings and ships it between Android
 * components as a Parcelable. writeToParcel and the CREATOR read back the same 24 strings in the
 * same positional order, so the two must change together. getCellPairs turns the record into
 * display rows pairing a string resource with a value and an optional description, for a list of
 * labelled cells.
 */
package org.garrania.android.models.provider.application

import android.os.Parcel
import android.os.Parcelable
import org.garrania.android.R

/**
 * Every field defaults to an empty string but stays nullable, because readString in
 * createFromParcel can return null. getCellPairs maps null to "" before filtering.
 */
data class CBTApplication(
    var title: String? = "",
    var status: String? = "",
    var id: String? = "",
    var description: String? = "",
    var created: String? = "",
    var issued: String? = "",
    var pearson: String? = "",
    var qc: String? = "",
    var qcDescription: String? = "",
    var completion: String? = "",
    var completionDescription: String? = "",
    var verification: String? = "",
    var verificationDescription: String? = "",
    var payment: String? = "",
    var paymentDescription: String? = "",
    var approval: String? = "",
    var approvalDescription: String? = "",
    var legal: String? = "",
    var legalDescription: String? = "",
    var examDate: String? = "",
    var resultDate: String? = "",
    var testDate: String? = "",
    var testResult: String? = "",
    var examModality: String? = "",
) : Parcelable {

    /**
     * Writes the fields in constructor order, with title first and examModality last. Adding,
     * removing or reordering a field here without the same change in createFromParcel shifts every
     * later value into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(status)
        parcel.writeString(id)
        parcel.writeString(description)
        parcel.writeString(created)
        parcel.writeString(issued)
        parcel.writeString(pearson)
        parcel.writeString(qc)
        parcel.writeString(qcDescription)
        parcel.writeString(completion)
        parcel.writeString(completionDescription)
        parcel.writeString(verification)
        parcel.writeString(verificationDescription)
        parcel.writeString(payment)
        parcel.writeString(paymentDescription)
        parcel.writeString(approval)
        parcel.writeString(approvalDescription)
        parcel.writeString(legal)
        parcel.writeString(legalDescription)
        parcel.writeString(examDate)
        parcel.writeString(resultDate)
        parcel.writeString(testDate)
        parcel.writeString(testResult)
        parcel.writeString(examModality)
    }

    /**
     * Returning 0 marks that the parcel carries no file descriptors; only plain strings are
     * written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each Triple is (label resource, value, description), listed in display order rather than
     * field order: examModality follows verification, and testDate comes before resultDate. Rows
     * drop on the value alone, so qc = "" removes the row even if qcDescription is filled in, and
     * examDate = "01/01/0001" also disappears. Status and testResult reuse their value as the
     * description.
     */
    fun getCellPairs(): List<Triple<Int, String, String>> {
        return listOf(
            Triple(R.string.status2, status ?: "", status ?: ""),
            Triple(R.string.application_confirmation_id, id ?: "", ""),
            Triple(R.string.description, description ?: "", ""),
            Triple(R.string.application_created, created ?: "", ""),
            Triple(R.string.application_issued_date, issued ?: "", ""),
            Triple(R.string.pearson, pearson ?: "", ""),
            Triple(R.string.nremt_qc, qc ?: "", qcDescription ?: ""),
            Triple(R.string.course_completion, completion ?: "", completionDescription ?: ""),
            Triple(R.string.application_verification, verification ?: "", verificationDescription ?: ""),
            Triple(R.string.delivery_method, examModality ?: "", ""),
            Triple(R.string.application_payment, payment ?: "", paymentDescription ?: ""),
            Triple(R.string.application_approval, approval ?: "", approvalDescription ?: ""),
            Triple(R.string.legal2, legal ?: "", legalDescription ?: ""),
            Triple(R.string.exam_date, examDate ?: "", ""),
            Triple(R.string.test_date, testDate ?: "", ""),
            Triple(R.string.results_date, resultDate ?: "", ""),
            Triple(R.string.exam_scored, testResult ?: "", testResult ?: ""),
        // Skip blank values and the placeholder minimum date
        ).filter { !it.second.isBlank() && it.second != "01/01/0001" }
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android's Parcelable
     * machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<CBTApplication> {
        /**
         * Passes 24 positional readString results straight into the constructor, so the read order
         * must match writeToParcel exactly.
         */
        override fun createFromParcel(parcel: Parcel): CBTApplication {
            return CBTApplication(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * The array holds nulls until the framework fills its slots.
         */
        override fun newArray(size: Int): Array<CBTApplication?> {
            return arrayOfNulls(size)
        }
    }
}
