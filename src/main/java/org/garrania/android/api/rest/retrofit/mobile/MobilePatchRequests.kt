/*
 * Empty interface: a Retrofit proxy of it offers no PATCH calls.
 */
package org.garrania.android.api.rest.retrofit.mobile

interface MobilePatchRequests {
}
