package org.garrania.android.utility.extensionfunctions

import android.util.Patterns
import java.util.Calendar

/**
 * Validators of what a user types in the forms. Spaces and dashes typed between digits are
 * allowed in the numbers.
 */

private fun String.withoutSeparators(): String = filter { it != ' ' && it != '-' }

private fun String.isAllDigits(): Boolean = isNotEmpty() && all { it.isDigit() }

/**
 * True for an e-mail address of the form name@domain.tld.
 */
fun String.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(trim()).matches()

/**
 * True for a US phone number: ten digits, or eleven beginning with the country code 1, written
 * with any punctuation (ex: "(555) 123-4567", "+1 555 123 4567").
 */
fun String.isValidPhoneNumber(): Boolean {
    val digits = toDigits()
    if (trim().any { !it.isDigit() && it !in " ()-.+" }) return false
    return digits.length == 10 || (digits.length == 11 && digits.startsWith("1"))
}

/**
 * True for a card number of 13 to 19 digits that passes the Luhn check.
 */
fun String.isValidCreditCard(): Boolean {
    val number = withoutSeparators()
    if (!number.isAllDigits() || number.length !in 13..19) return false
    // From the right, every second digit is doubled, less 9 when that passes 9.
    val sum = number.reversed().mapIndexed { index, c ->
        val digit = c - '0'
        if (index % 2 == 1) (digit * 2).let { if (it > 9) it - 9 else it } else digit
    }.sum()
    return sum % 10 == 0
}

/**
 * True for a card security code of 3 or 4 digits.
 */
fun String.isValidCVV(): Boolean = trim().let { it.isAllDigits() && it.length in 3..4 }

/**
 * True for a card expiry written MM/YY or MM/YYYY (ex: 03/31) whose month has not ended yet.
 */
fun String.isValidCreditCardExpiration(): Boolean {
    val match = Regex("""^(\d{1,2})\s*/\s*(\d{2}|\d{4})$""").find(trim()) ?: return false
    val month = match.groupValues[1].toInt()
    var year = match.groupValues[2].toInt()
    if (month !in 1..12) return false
    if (year < 100) year += 2000
    val now = Calendar.getInstance()
    val thisYear = now.get(Calendar.YEAR)
    val thisMonth = now.get(Calendar.MONTH) + 1
    return year > thisYear || (year == thisYear && month >= thisMonth)
}

/**
 * True for an ABA routing number: nine digits whose weighted sum (3, 7, 1 repeated) is a
 * multiple of 10.
 */
fun String.isValidRoutingNumber(): Boolean {
    val number = withoutSeparators()
    if (!number.isAllDigits() || number.length != 9) return false
    val weights = intArrayOf(3, 7, 1, 3, 7, 1, 3, 7, 1)
    return number.mapIndexed { index, c -> (c - '0') * weights[index] }.sum() % 10 == 0
}

/**
 * True for a bank account number of 4 to 17 digits.
 */
fun String.isValidAccountNumber(): Boolean =
    withoutSeparators().let { it.isAllDigits() && it.length in 4..17 }
