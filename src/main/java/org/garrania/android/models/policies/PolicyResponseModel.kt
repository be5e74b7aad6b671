/*
 * Receives a policy as Gson reads it from JSON keys such as PolicyName and maps it to the app's
 * PolicyModel.
 */
package org.garrania.android.models.policies

import com.google.gson.annotations.SerializedName

data class PolicyResponseModel(
    @SerializedName("PolicyName") var policyName:String,
    @SerializedName("MetaDescription") var metaDescription:String?,
    @SerializedName("PolicyText") var policyText:String,
    @SerializedName("PolicyUrl") var policyUrl:String?,
    @SerializedName("PolicyCategoryUrl") var policyCategoryUrl:String?,
    @SerializedName("PolicyCategoryName") var policyCategoryName:String?

    ){

    /**
     * Copies fields by position, so reordering PolicyModel's constructor parameters could swap
     * same-typed values.
     */
    fun convert() = PolicyModel(policyName, metaDescription , policyText , policyUrl ,policyCategoryUrl ,policyCategoryName )

}
