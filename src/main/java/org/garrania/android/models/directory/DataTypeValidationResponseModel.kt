/*
 * Holds one data type's validation rules as received, with dates still as strings, and turns them
 * into a DataTypeValidationModel through convert. Each optional limit (amount, length, date,
 * regex) sits beside its own error text. Everything except id, name and isRequired defaults to
 * null when absent.
 */
package org.garrania.android.models.directory

import org.garrania.android.utility.extensionfunctions.stringToDate

data class DataTypeValidationResponseModel(
	var id : Int,
	var name : String,
	var isRequired : Boolean,
	var requiredError : String ? = null,
	var minAmount : Int ? = null,
	var minAmountError : String ? = null,
	var maxAmount : Int ? = null,
	var maxAmountError : String ? = null,
	var minLength : Int ? = null,
	var minLengthError : String ? = null,
	var maxLength : Int ? = null,
	var maxLengthError : String ? = null,
	var minDate : String ? = null,
	var minDateOffset : Int ? = null,
	var isMinDateNow : Boolean ? = null,
	var minDateError : String ? = null,
	var maxDate : String ? = null,
	var maxDateOffset : Int ? = null,
	var isMaxDateNow : Boolean ? = null,
	var maxDateError : String ? = null,
	var regex : String ? = null,
	var regexError : String ? = null
) {
	/**
	 * Arguments are passed by position, so their order must match DataTypeValidationModel's
	 * constructor. Only minDate and maxDate change, parsed by stringToDate; a null date stays
	 * null.
	 */
	fun convert() : DataTypeValidationModel {
		return DataTypeValidationModel(
			id, name, isRequired, requiredError, minAmount, minAmountError, maxAmount, maxAmountError,
			minLength, minLengthError, maxLength, maxLengthError, minDate?.stringToDate(),
			minDateOffset, isMinDateNow, minDateError, maxDate?.stringToDate(),
			maxDateOffset, isMaxDateNow, maxDateError, regex, regexError
		)
	}
}
