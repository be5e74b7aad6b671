package org.garrania.android.services.account

import kotlinx.coroutines.CoroutineScope
import org.garrania.android.services.ecommerce.CustomerService

/**
 * The CoroutineScope receiver is unused here; results reach the caller only through onComplete.
 */
fun CoroutineScope.customerProfileTask(onComplete: () -> Unit) {

    // Both the success and the error path only signal completion.
    CustomerService.getCustomerProfile(
        onComplete = CustomerProfileLoaded(onComplete),
        onError = CustomerProfileError(onComplete)
    )

}
