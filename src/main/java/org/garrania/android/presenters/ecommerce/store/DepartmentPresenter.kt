/*
 * Presenter that only holds its department view and adds no behaviour.
 */
package org.garrania.android.presenters.ecommerce.store

import org.garrania.android.views.ecommerce.store.IDepartment

class DepartmentPresenter(view: IDepartment.View):IDepartment.Presenter
{
	var view: IDepartment.View = view
}
