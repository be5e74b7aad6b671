/*
 * Carries an EmsId lookup result and converts it into an EmsIdRecord.
 */
package org.garrania.android.models.account

/**
 * These are EmsId responses.
 */
data class EmsIdRecordResponse (
    var emsIdRecordExists: Boolean,
    var officialEmsId: String,
    var alternateEmsIds: ArrayList<String>
) {
    /**
     * toList() gives the record its own read-only list, detached from this mutable ArrayList.
     */
    fun convert(): EmsIdRecord {
        return EmsIdRecord(
            emsIdRecordExists = emsIdRecordExists,
            officialEmsId = officialEmsId,
            alternateEmsIds = alternateEmsIds.toList()
        )
    }
}
