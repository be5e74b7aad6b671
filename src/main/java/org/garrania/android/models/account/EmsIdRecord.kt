package org.garrania.android.models.account

/**
 * These are EmsId records
 */
data class EmsIdRecord (
    var emsIdRecordExists: Boolean,
    var officialEmsId: String,
    var alternateEmsIds: List<String>
)
