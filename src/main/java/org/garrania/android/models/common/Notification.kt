/*
 * Holds a notification's title, message lines, screen and display codes and two callbacks, and
 * moves it across Android parcels. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in that same order, so the two must change together.
 * Callbacks pass through serializableOrNull, so a lambda that fails a trial Java serialization is
 * written as null and read back as an empty lambda. displayMessages turns the message list into
 * styled text lines.
 */
package org.garrania.android.models.common

import android.os.Parcel
import android.os.Parcelable
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.io.Serializable
import org.garrania.android.R
import org.garrania.android.enumerations.notification.NotificationDisplay
import org.garrania.android.enumerations.notification.NotificationScreen

data class Notification(
    var title: String = "",
    var messages: ArrayList<String> = arrayListOf(),
    var screen: Int = -1,
    var display: Int = 0,
    var constant: String? = null,
    var actionName: String? = null,
    var action: () -> Unit = {},
    var dismissAction: () -> Unit = {}
) : Parcelable {

    fun screen(): NotificationScreen {
        return NotificationScreen.get(screen)
    }

    fun display(): NotificationDisplay {
        return NotificationDisplay.get(display)
    }

    // Each message except the last gets a trailing newline, so ["a", "b"] becomes the texts "a\n"
    // and "b", and an empty list gives an empty result.
    fun displayMessages(): ArrayList<DisplayText> {
        var counter = 0
        val displayMessages = ArrayList<DisplayText>()
        for (message in messages) {
            counter += 1
            val msg = if (counter != messages.size) {
                "$message\n"
            } else {
                message
            }
            displayMessages.add(
                DisplayText(
                    msg,
                    0.0f,
                    false,
                    false,
                    R.color.registryPrimaryLabel
                )
            )
        }
        return displayMessages
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeStringList(messages)
        parcel.writeInt(screen)
        parcel.writeInt(display)
        parcel.writeString(constant)
        parcel.writeString(actionName)
        parcel.writeSerializable(serializableOrNull(action))
        parcel.writeSerializable(serializableOrNull(dismissAction))
    }

    class Creator: Parcelable.Creator<Notification> {

        override fun createFromParcel(parcel: Parcel): Notification {
            // Reads the fields in the exact order writeToParcel writes them, and the !! calls
            // throw if the title or the message list comes back null.
            return Notification(
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                (parcel.readSerializable() as? () -> Unit) ?: {},
                (parcel.readSerializable() as? () -> Unit) ?: {}
            )
        }

        override fun newArray(size: Int): Array<Notification?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Notification> = Creator()
    }
}

/** A callback that cannot be serialized is parcelled as null and read back as a no-op. */
internal fun serializableOrNull(value: Any): Serializable? {
    // Writes the value into a throwaway in-memory stream as a trial; a lambda that captures a
    // non-serializable object throws IOException there, so null is returned instead of
    // writeToParcel failing later.
    if (value !is Serializable) return null
    return try {
        ObjectOutputStream(ByteArrayOutputStream()).use { it.writeObject(value) }
        value
    } catch (e: IOException) {
        null
    }
}
