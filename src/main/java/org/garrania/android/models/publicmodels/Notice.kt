/*
 * Notice with a title, a message and a numeric type mapped to NoticeType.
 */
package org.garrania.android.models.publicmodels

import org.garrania.android.enumerations.public_.NoticeType

data class Notice(
    var title: String? = "",
    var message: String? = "",
    var type: Int = 0
) {

    fun isValid(): Boolean {
        // Both fields must be non-null and contain non-whitespace text, so a blank title or
        // message fails.
        return !title.isNullOrBlank() && !message.isNullOrBlank()
    }

    fun getNoticeType(): NoticeType = NoticeType.fromId(type)
}
