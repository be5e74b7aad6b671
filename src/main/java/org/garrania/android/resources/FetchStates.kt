package org.garrania.android.resources

import org.garrania.android.api.rest.retrofit.RequestBuilders

/**
 * Fetches the list of states.
 *
 * @param onComplete    Notifies when the request has completed.
 */
internal fun fetchStates(onComplete: () -> Unit) =
    RequestBuilders.Get.mobile.getStates()
        .enqueue(StatesCallback(onComplete))
