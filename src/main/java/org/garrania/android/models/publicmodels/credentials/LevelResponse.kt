/*
 * Holds one level record: id, name and code in ResponseWrappers types, plus a certification level
 * and several integer settings.
 */
package org.garrania.android.models.publicmodels.credentials

import org.garrania.android.enumerations.user.details.CertificationLevel
import org.garrania.android.models.responsemodels.ResponseWrappers

/**
 * Every property has a default, so it can be built with no arguments: certLevel starts as None and
 * each integer at 0.
 */
data class LevelResponse(
    var id: ResponseWrappers.IntWrapper = ResponseWrappers.IntWrapper(),
    var name: ResponseWrappers.StringWrapper = ResponseWrappers.StringWrapper(),
    var code: ResponseWrappers.StringWrapper = ResponseWrappers.StringWrapper(),
    var certLevel: CertificationLevel = CertificationLevel.None,
    var transitionType: Int = 0,
    var lifeSupportLevel: Int = 0,
    var responderIndicator: Int = 0,
    var assessmentIndicator: Int = 0,
    var maximumAttempts: Int = 0,
)
