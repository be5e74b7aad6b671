/*
 * Holds the signed-in user's state in one process-wide singleton whose fields are replaced rather
 * than cleared. login seeds security and identifiers from a login response plus the entered
 * credentials. setup then overlays account values and builds certification and navigation. logout
 * swaps every model except configuration for a new default instance, then calls three services'
 * logout.
 */
package org.garrania.android.models

import org.garrania.android.models.account.Account
import org.garrania.android.models.account.Identifiers
import org.garrania.android.models.account.LoginResponse
import org.garrania.android.models.account.Navigation
import org.garrania.android.models.account.Notifications
import org.garrania.android.models.common.Security
import org.garrania.android.models.ecommerce.customer.Customer
import org.garrania.android.models.ecommerce.store.ShoppingCart
import org.garrania.android.models.profile.provider.ProfileModel
import org.garrania.android.models.provider.MyCertification
import org.garrania.android.models.public_.AppConfigModel
import org.garrania.android.services.account.AccountService
import org.garrania.android.services.profile.provider.ProfileService
import org.garrania.android.services.stateoffice.StateOfficerService

object UserSession {
    var security:Security = Security()
    var identifiers:Identifiers = Identifiers()
    var navigation:Navigation = Navigation()
    var certification:MyCertification = MyCertification()
    var customer:Customer = Customer()
    var profile:ProfileModel = ProfileModel()
    var alerts: Notifications = Notifications()
    var shoppingCart:ShoppingCart = ShoppingCart()
    var configuration: AppConfigModel = AppConfigModel()

    /**
     * Only security and identifiers change here; certification, navigation and the rest keep their
     * current values until setup or other code fills them.
     */
    fun login(login: LoginResponse, username:String, password:String) {
        security.setup(login, username, password)
        identifiers.setup(login)
    }

    /**
     * Overwrites the password-change flag and user profile id with the account's values. The
     * certification goes first: Navigation.setup reads whether the user is nationally certified.
     */
    fun setup(account: Account) {
        security.changePassword = account.requiresPasswordChange
        identifiers.userProfileId = account.userProfileId
        certification.setup(account)
        navigation.setup(account)
    }

    fun logout() {
        // Assigning new instances rather than mutating the old ones means any reference captured
        // earlier still points at the previous user's objects.
        security = Security()
        identifiers = Identifiers()
        navigation = Navigation()
        certification = MyCertification()
        customer = Customer()
        profile = ProfileModel()
        alerts = Notifications()
        shoppingCart = ShoppingCart()
        AccountService.logout()
        ProfileService.logout()
        StateOfficerService.logout()
    }
}
