package org.garrania.android.services.account

/**
 * Marks affiliations as loaded on success, then passes both callbacks to
 * LoginService.userComplete.
 */
class AffiliationsLoadedAction(
    private val onComplete: () -> Unit,
    private val onError: (String) -> Unit
) : () -> Unit {

    override fun invoke() {
        LoginService._affiliationsLoaded = true
        LoginService.userComplete(onComplete, onError)
    }

}
