/*
 * Holds a payment incident's title, messages and order and application identifiers; message()
 * joins the messages with a blank line between each, so ["a", "b"] gives "a\n\nb" and an empty
 * list gives an empty string.
 */
package org.garrania.android.models.common

import org.garrania.android.enumerations.datasync.ApplicationType

data class PaymentIncidentNotification(
    var title: String = "",
    var messages: ArrayList<String> = ArrayList(),
    var orderId: Int = 0,
    var applicationTypeId: Int = 0,
    var productGuid: String = ""
) {

    fun message(): String {
        var message = ""
        var count = 1
        for (msg in messages) {
            message += msg
            if (count < messages.size) {
                message += "\n\n"
            }
            count += 1
        }
        return message
    }

    fun applicationType(): ApplicationType? = ApplicationType.find(applicationTypeId)
}
