package org.garrania.android.enumerations.public_

/**
 * Represents the PostLoginAction enum. Public.
 *
 * Enumerates the Login action.
 *
 * @property id {Int} - The id of the type. Valid range of values are (0 <= n <= 8).
 */
enum class PostLoginAction(var id: Int) {
    None(0),
    RedirectToSpecifiedPage(1),
    RedirectToHomePage(2),
    EnterDemographics(3),
    ChangePassword(4),
    ShowInvalidLoginMessage(5),
    ShowInternalErrorMessage(6),
    NotifyUserOfLockout(7),
    RedirectToLinkMassachusettsAccount(8);

    /**
     * Only two actions carry their own message; every other action, None included, yields "No
     * Message".
     */
    fun description() = when (this) {
        ShowInvalidLoginMessage -> "Your user name and password did not match"
        // The 60-minute wait is message text only and is not enforced here.
        NotifyUserOfLockout -> "Your NREMT account has been locked out due to an excessive number of failed login attempts. You can login to your account again in 60 minutes."
        else -> "No Message"
    }
}
