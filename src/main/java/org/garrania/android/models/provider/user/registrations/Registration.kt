/*
 * Registration holds one certification registration, with its recertification dates kept as raw
 * strings. Display methods format those strings through fromWindowsToString and fall back to an
 * empty string when a value is null. The day-count methods instead parse the same strings with a
 * fixed yyyy-MM-dd'T'HH:mm:ss pattern in EST. Both dueDate and daysRemainingInCycle use the
 * extension date in place of the end date whenever hasExtension reports one.
 */
package org.garrania.android.models.provider.user.registrations

import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.garrania.android.directories.educationapi.EducationDirectory
import org.garrania.android.utility.extensionfunctions.dayMonth
import org.garrania.android.utility.extensionfunctions.fromWindowsToString
import org.garrania.android.utility.extensionfunctions.toDate
import org.garrania.android.utility.extensionfunctions.toIsoDate

data class Registration(
    var licenseNumber : String = "",
    var levelId : Int = 0,
    var rollingRecertBegin : String? = "",
    var rollingRecertEnd : String? = "",
    var rollingRecertExtension : String? = "",
    var levelDescription: String? = "",
    var licenseModel: String? = "",
    var status: String? = "",
    var statusLabel: String? = "",
    var isNationalCertification : Boolean = false,
    var sortOrder : Int = 0,
    @SerializedName("activeModelId") var licenseModelId: Int = 1
) {
    fun rollingRecertBegin() : String {
        return this.rollingRecertBegin?.fromWindowsToString() ?: ""
    }

    fun rollingRecertEnd() : String {
        return this.rollingRecertEnd?.fromWindowsToString() ?: ""
    }

    fun rollingRecertExtension() : String {
        return this.rollingRecertExtension?.fromWindowsToString() ?: ""
    }

    fun getRollingRecertDates() : String {
        return rollingRecertBegin() + " - " + rollingRecertEnd()
    }

    /**
     * An empty extension string counts as no extension, so dueDate then falls back to the end
     * date.
     */
    fun hasExtension() : Boolean {
        return !this.rollingRecertExtension.isNullOrEmpty()
    }

    /**
     * The millisecond gap is truncated to whole days, so an end 36 hours after the begin gives 1.
     * A null field fails at the not-null assertion, and text not matching the pattern makes parse
     * throw.
     */
    fun daysInRecertCycle() : Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("EST")
        val start = sdf.parse(this.rollingRecertBegin!!)!!
        val end = sdf.parse(this.rollingRecertEnd!!)!!
        val diff = end.time - start.time
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
    }

    /**
     * The result is negative when the begin date is still in the future.
     */
    fun daysCompletedInCycle() : Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("EST")
        val currentTime = Date()
        val start = sdf.parse(this.rollingRecertBegin!!)!!
        val diff = currentTime.time - start.time
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
    }

    fun dueDate() : String {
        return if (hasExtension())
                rollingRecertExtension()
            else
                rollingRecertEnd()
    }

    fun levelName() : String {
        return when(this.levelId) {
            1 -> "EMR"
            2 -> "EMT"
            3 -> "AEMT"
            4 -> "Paramedic"
            else -> {"N/A"}
        }
    }

    /**
     * Adding 1 counts the day in progress: an end 36 hours away converts to 1 and returns 2. An
     * end passed less than a day ago truncates to 0 and returns 1.
     */
    fun daysRemainingInCycle() : Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("EST")
        val currentTime = Date()
        var endDateTime = sdf.parse(this.rollingRecertEnd!!)!!
        if (hasExtension()) {
            endDateTime = sdf.parse(this.rollingRecertExtension!!)!!
        }

        val diff = endDateTime.time - currentTime.time
        return (1 + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS))
    }

    fun invalidDates() : Boolean {
        // Date.year counts from 1900, so 0 stands for the year 1900
        return (this.rollingRecertBegin?.toDate()?.year == 0) ||
                (this.rollingRecertEnd?.toDate()?.year == 0)
    }

    fun dayMonthExpiration() : String{
        return this.rollingRecertEnd?.fromWindowsToString()?.dayMonth() ?: ""
    }

    /**
     * first throws NoSuchElementException when no model's effectiveDate satisfies the comparison.
     */
    fun getRecertificationModel() {
        val dateCompleted = rollingRecertEnd().toIsoDate()
        EducationDirectory.recertificationModels.first {
            (dateCompleted >= it.effectiveDate)
        }
    }
}
