/*
 * Holds no declarations, so a Retrofit proxy of it has no PUT calls.
 */
package org.garrania.android.api.rest.retrofit.mobile

interface MobilePutRequests {
}
