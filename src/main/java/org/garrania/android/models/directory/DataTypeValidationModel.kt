/*
 * Holds one data type's validation rules in mutable fields: a required flag plus optional amount,
 * length, date and regex constraints, each paired with its own nullable error message.
 */
package org.garrania.android.models.directory

import java.util.Date

/**
 * Only id, name and isRequired must be passed; every other field defaults to null when omitted.
 */
data class DataTypeValidationModel (
    var id: Int,
    var name: String,
    var isRequired: Boolean,
    var requiredError: String?= null,
    var minAmount: Int?= null,
    var minAmountError: String?= null,
    var maxAmount: Int?= null,
    var maxAmountError: String?= null,
    var minLength: Int?= null,
    var minLengthError: String?= null,
    var maxLength: Int?= null,
    var maxLengthError: String?= null,
    var minDate: Date?= null,
    var minDateOffset: Int?= null,
    var isMinDateNow: Boolean?=null,
    var minDateError: String?= null,
    var maxDate: Date?= null,
    var maxDateOffset: Int?= null,
    var isMaxDateNow: Boolean?=null,
    var maxDateError: String?= null,
    var regex: String?= null,
    var regexError: String?= null
)
