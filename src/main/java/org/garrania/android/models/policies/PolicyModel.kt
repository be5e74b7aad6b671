/*
 * Holds one policy's text, link and category; only name and html are non-null.
 */
package org.garrania.android.models.policies

data class PolicyModel(
    var name:String,
    var description:String?,
    var html:String,
    var url:String?,
    var categoryUrl:String?,
    var categoryName:String?
)
