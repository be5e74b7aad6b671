/*
 * Has no members, so a Retrofit proxy of it has no GET endpoints.
 */
package org.garrania.android.api.rest.retrofit.mobile

interface MobileGetRequests {
}
