package org.garrania.android.api.rest.retrofit.security

/**
 *
 *      SecurityDeleteRequests
 *          GarraNiaSDK
 *
 ** Contains delete request functions for security API service
 *
 */

interface SecurityDeleteRequests
