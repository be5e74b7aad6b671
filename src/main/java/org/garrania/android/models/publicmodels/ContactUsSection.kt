/*
 * Groups contact items under an id and title; each instance starts with its own empty list.
 */
package org.garrania.android.models.publicmodels

import java.util.ArrayList

data class ContactUsSection(
    var id: Int,
    var title: String,
    var items: ArrayList<ContactUsItem> = arrayListOf()
)
