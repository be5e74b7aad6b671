/*
 * Mutable education entry: id defaults to -1, sortOrder is a String, and component starts empty.
 */
package org.garrania.android.models.responsemodels

import java.util.ArrayList

import org.garrania.android.models.provider.education.components.Component

data class EducationResponseModel(var id:Int = -1, var label: String = "", var sortOrder:String = "", var component:ArrayList<Component> = ArrayList())
