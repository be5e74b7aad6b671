package org.garrania.android.api.rest.retrofit.security

/**
 *
 *      SecurityPutRequests
 *          GarraNiaSDK
 *
 ** Contains put request functions for security API service
 *
 */
interface SecurityPutRequests
