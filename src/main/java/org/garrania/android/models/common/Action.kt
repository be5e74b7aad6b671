/*
 * A titled message with a list of buttons. It is parcelled as the title, the message, the button
 * count, then each button in order. createFromParcel reads them back in that same order, so both
 * sides must change together.
 */
package org.garrania.android.models.common

import android.os.Parcel
import android.os.Parcelable

data class Action(
        var title: String,
        var message: String,
        var actionsToTake: ArrayList<ActionButton> = ArrayList()
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(message)
        // The count tells the reader how many buttons follow.
        parcel.writeInt(actionsToTake.size)
        for (actionButton in actionsToTake) {
            actionButton.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR: Parcelable.Creator<Action> {
        override fun createFromParcel(parcel: Parcel): Action {
            val title = parcel.readString()!!
            val message = parcel.readString()!!
            val actionsSize = parcel.readInt()!!
            val actions = ArrayList<ActionButton>(actionsSize)
            // Each ActionButton reads its own fields from the current parcel position.
            for (x in 0 until actionsSize) {
                actions.add(ActionButton.createFromParcel(parcel))
            }
            return Action(title, message, actions)
        }

        override fun newArray(size: Int): Array<Action?> {
            return arrayOfNulls(size)
        }

    }
}
