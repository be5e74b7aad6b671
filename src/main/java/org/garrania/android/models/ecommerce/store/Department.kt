/*
 * Groups products under a department name, id and display name, and parcels the whole tree.
 * writeToParcel writes the three plain fields, then the product count, then each product inline
 * through its own writeToParcel. createFromParcel reads the fields in the same order, then
 * rebuilds that many products with the creator that parcelableCreator returns for Product.
 */
package org.garrania.android.models.ecommerce.store

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Department(
    var name: String = "",
    var id: Int = 0,
    var displayName: String = "",
    var products: MutableList<Product> = mutableListOf()
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeInt(id)
        out.writeString(displayName)
        // Products are written without a class name, so the reader needs this count to know how
        // many follow; an empty list writes 0 and reads back as an empty list.
        out.writeInt(products.size)
        products.forEach {
            it.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Department> = Creator()
    }

    class Creator : Parcelable.Creator<Department> {
        override fun createFromParcel(parcel: Parcel): Department {
            return Department(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    mutableListOf<Product>().apply {
                        repeat(parcel.readInt()) {
                            this.add(parcelableCreator<Product>().createFromParcel(parcel))
                        }
                    }
            )
        }

        override fun newArray(size: Int): Array<Department?> = arrayOfNulls(size)
    }
}
