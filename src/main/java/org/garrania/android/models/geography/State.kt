/*
 * Plain holder of an integer type, a name and a code.
 */
package org.garrania.android.models.geography

class State(

    val type: Int,
    val name: String,
    val code: String

)
