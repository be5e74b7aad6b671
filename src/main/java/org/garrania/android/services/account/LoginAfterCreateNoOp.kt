package org.garrania.android.services.account

/**
 * No op for login after account create.
 */
internal object LoginAfterCreateNoOp: (String) -> Unit {

    /**
     * Ignores the error message; calling it has no effect.
     */
    override fun invoke(message: String) {}
}
