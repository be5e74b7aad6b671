/*
 * Starts LoginService.loadDetails and wires its success to EducationLoadedAction and its failure
 * to EducationErrorHandler. Both carry the same two callbacks onward.
 */
package org.garrania.android.services.account

class DetailsLoadAction(
    private val onComplete: () -> Unit,
    private val onError: (String) -> Unit
) : () -> Unit {

    override fun invoke() {

        LoginService.loadDetails(
            EducationLoadedAction(onComplete, onError),
            EducationErrorHandler(onComplete, onError)
        )

    }

}
