/*
 * Lists the products of one store department, which arrives through fragment arguments, and keeps
 * a cart item count in the navigation bar. getInstance stores the department as a Parcelable, and
 * onViewCreated reads it back. onViewCreated then wires the back button and the cart action and
 * fills in the count from UserSession. Last, it creates the DepartmentPresenter and binds a
 * DepartmentAdapter, built from this fragment and the department, to the recycler view.
 */
package org.garrania.android.uifragments.ecommerce.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.UserSession
import org.garrania.android.models.ecommerce.store.Product
import org.garrania.android.models.ecommerce.store.Department as OrgDepartment
import org.garrania.android.presenters.ecommerce.store.DepartmentPresenter
import org.garrania.android.recyclerview.ecommerce.store.DepartmentAdapter
import org.garrania.android.views.ecommerce.store.IDepartment

class Department : Fragment(), IDepartment.View {
    companion object {
        private const val DEPARTMENT = "CurrentDepartment"

        const val Tag = "DEPARTMENT"

        fun getInstance(department: OrgDepartment) : Department {
            val fragment = Department()

            val bundle = Bundle()
            bundle.putParcelable(DEPARTMENT, department)

            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var presenter: DepartmentPresenter

    private lateinit var department : OrgDepartment
    private lateinit var mAdapter : DepartmentAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_department, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the fragment was not created through getInstance.
        department = requireArguments().getParcelable(DEPARTMENT)!!

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.store)
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        // The action text also serves as the cart button and opens a new Cart screen on top of
        // this one.
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
            addFragment(Cart.getInstance())
        }

        // Reads the count straight from UserSession, so it does not depend on the presenter
        // created below.
        refreshCart()

        presenter = DepartmentPresenter(this)

        val test : MutableList<Product> = mutableListOf()

        for (i in 1 until 19) {
            test.add(Product(name = "Product $i", price = i + 0.99))
        }

        mAdapter = DepartmentAdapter(this, department)

        requireView().findViewById<RecyclerView>(R.id.departmentRecyclerView).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mAdapter
        }
    }

    fun refreshCart() {
        // The {CART_ITEM_COUNT} token is replaced with the session cart's totalItems. For example,
        // a total of 3 puts "3" in place of the token.
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.cart_items).replace("{CART_ITEM_COUNT}", UserSession.shoppingCart.totalItems().toString())
    }

    override fun addFragment(fragment: Fragment) {
        // Adds rather than replaces, so this screen stays beneath the new one and going back
        // returns to it.
        parentFragmentManager
            .beginTransaction()
            .add(R.id.primary_container, fragment, "")
            .addToBackStack("")
            .commitAllowingStateLoss()
    }
}
