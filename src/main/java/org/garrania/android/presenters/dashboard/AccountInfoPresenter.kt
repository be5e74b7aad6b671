/*
 * Supplies the account dashboard's menu as DisplayText rows: bold section headers for Profile and
 * Store, each followed by arrow rows whose click lambdas ask the view to add a fragment under a
 * string tag.
 */
package org.garrania.android.presenters.dashboard

import org.garrania.android.R
import org.garrania.android.models.common.DisplayText
import org.garrania.android.uifragments.account.ManageRolesFragment
import org.garrania.android.uifragments.ecommerce.customer.PaymentMethods
import org.garrania.android.uifragments.ecommerce.customer.ShippingAddresses
import org.garrania.android.uifragments.ecommerce.order.OrderHistory
import org.garrania.android.uifragments.profile.professional.ProfessionalFragment
import org.garrania.android.uifragments.profile.provider.ProfileFragment
import org.garrania.android.views.common.IBase
import org.garrania.android.views.dashboard.IAccountInfo

class AccountInfoPresenter(view: IBase.View) : IAccountInfo.Presenter {
    /**
     * The click lambdas capture the presenter and read this property when tapped, so reassigning
     * view sends later clicks to the new view.
     */
    var view: IBase.View = view

    /**
     * Builds a new list on every call, so rows and lambdas are created afresh; list order is
     * display order, with Profile rows before Store rows.
     */
    override fun itemSource(): MutableList<DisplayText> {
        // Headers pass 22f positionally with isBold and have no click action; the two profile rows
        // construct new fragments on each tap, while the other rows take theirs from
        // getInstance().
        return mutableListOf(
            //Personal Info Section
            DisplayText("Profile", 22f, isBold = true),
            DisplayText("Personal Profile", isArrow = true, setIsClickable =  {
                view.addFragment(ProfileFragment(),"PROFILE_FRAGMENT")
            }, subText = "Name, Username & Password, Address, Demographics", colorSubText = R.color.white),
            DisplayText("Professional Profile", isArrow = true, setIsClickable =  {
                view.addFragment(ProfessionalFragment(),"PROFESSIONAL_PROFILE_FRAGMENT")
            }, subText = "Education, Employment Status, Responsibilities", colorSubText = R.color.white),
            DisplayText("Manage Roles", isArrow = true, setIsClickable =  {
                view.addFragment(ManageRolesFragment.getInstance(),"MangeRoles")
            }, colorSubText = R.color.white),
            //Store Section
            DisplayText("Store", 22f, isBold = true),
            DisplayText("Payment Methods", isArrow = true, setIsClickable =  {
                view.addFragment(PaymentMethods.getInstance(),"PAYMENT_METHODS")
            }, colorSubText = R.color.white),
            DisplayText("Shipping Addresses", isArrow = true, setIsClickable =  {
                view.addFragment(ShippingAddresses.getInstance(),"SHIPPING_ADDRESSES")
            }, colorSubText = R.color.white),
            DisplayText("Order History", isArrow = true, setIsClickable =  {
                view.addFragment(OrderHistory.getInstance(),"ORDER_HISTORY")
            }, colorSubText = R.color.white)
        )
    }

}
