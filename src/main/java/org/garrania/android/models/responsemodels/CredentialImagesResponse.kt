/*
 * Wraps a mutable list of CredentialImage objects as one response body.
 */
package org.garrania.android.models.responsemodels

import java.util.ArrayList

import org.garrania.android.models.provider.user.registrations.CredentialImage

data class CredentialImagesResponse(var images: ArrayList<CredentialImage>)
