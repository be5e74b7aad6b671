/*
 * Holds a bio type's id, name and description, each defaulting to empty.
 */
package org.garrania.android.models.provider.user.account

data class BioType (

    var id : String = "",

    var name : String = "",

    var description : String = ""

)
