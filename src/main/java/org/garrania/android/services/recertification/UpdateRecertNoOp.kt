/*
 * Singleton completion handler that receives a RecertApplication and leaves it untouched.
 */
package org.garrania.android.services.recertification

import org.garrania.android.models.recertification.RecertApplication

object UpdateRecertNoOp : (RecertApplication) -> Unit {

    override fun invoke(application: RecertApplication) { }
}
