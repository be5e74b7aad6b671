package org.garrania.android.presenters.affiliation

import org.garrania.android.views.affiliation.IRequestAffiliation

/**
 * Request affiliation presenter
 */
class RequestAffiliationPresenter(var view      : IRequestAffiliation.View,
                                  agencyId      : String) : IRequestAffiliation.Presenter
