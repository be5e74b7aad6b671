/*
 * Turns the shared shopping cart and store catalogue into drawer data for the store screen. cart()
 * maps UserSession cart items to clickable items. subtotal() reads the cart total. drawer() builds
 * one section for allDepartment followed by one section per department. Every product item opens a
 * Product fragment, and each section's VIEW ALL footer opens a Department fragment, all through
 * view.addFragment with a string tag.
 */
package org.garrania.android.presenters.dashboard

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap

import org.garrania.android.R
import org.garrania.android.enumerations.dashboard.DrawerItemType
import org.garrania.android.enumerations.dashboard.DrawerSectionType
import org.garrania.android.models.UserSession
import org.garrania.android.models.dashboard.DrawerItem
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.models.dashboard.DrawerSectionButton
import org.garrania.android.resources.StoreResource
import org.garrania.android.uifragments.ecommerce.store.Department
import org.garrania.android.uifragments.ecommerce.store.Product
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.dashboard.IStore

class StorePresenter(var context: Context, var view: IStore.View, var resources: Resources) : IStore.Presenter {

    override fun cart(): List<DrawerItem> {

        val items = mutableListOf<DrawerItem>()

        UserSession.shoppingCart.items.forEach { item ->

            // Fall back to the app logo when the cart item has no image
            var image:Bitmap? = item.image
            // The logo bitmap is written back onto the cart item, so later cart() calls reuse it
            // instead of converting the drawable again.
            if(image == null)
            {
                image = UtilFunctions.drawableToBitmap(resources.getDrawable(R.drawable.logo, null))
                item.image = image
            }

            items.add(DrawerItem(
                    title = item.productName,
                    image = image,
                    itemType = DrawerItemType.STORE,
                    onClick = { view.addFragment(Product.getInstance(item.product), "PRODUCT") }
            ))
        }

        return items
    }

    override fun subtotal(): Double {
        // The value comes straight from the cart with no rounding or formatting here.
        return UserSession.shoppingCart.totalItemsPrice
    }

    override fun drawer(): List<DrawerSection> {

        val departments = mutableListOf<DrawerSection>()

        // The allDepartment section comes first and is always present, even when
        // StoreResource.departments is empty.
        val drawerSection = DrawerSection(title = StoreResource.allDepartment.displayName, type = DrawerSectionType.STORE_SAME_COLOR)

        // This is a var because it is replaced with a fresh list for each department; reusing one
        // list would make every section share the same items.
        var drawerItems = mutableListOf<DrawerItem>()

        StoreResource.allDepartment.products.forEach{ product ->
            drawerItems.add(DrawerItem(
                    title = product.name,
                    image = product.image,
                    itemType = DrawerItemType.STORE_SAME_COLOR,
                    onClick = { view.addFragment(Product.getInstance(product), "PRODUCT") },
                    disable = product.outOfStock()))
        }

        drawerSection.footerButton = DrawerSectionButton(
                "VIEW ALL",
                { view.addFragment(Department.getInstance(StoreResource.allDepartment), "DEPARTMENT") }
        )

        drawerSection.items = drawerItems

        departments.add((drawerSection))

        // Department sections follow the order of StoreResource.departments, so two departments
        // give three sections in total.
        StoreResource.departments.forEach {

            val departmentSection = DrawerSection(title = it.displayName, type = DrawerSectionType.STORE_SAME_COLOR)

            drawerItems = mutableListOf<DrawerItem>()

            // As in the first section, out-of-stock products are listed but disabled.
            it.products.forEach { product ->
                drawerItems.add(DrawerItem(
                        title = product.name,
                        image = product.image,
                        itemType = DrawerItemType.STORE_SAME_COLOR,
                        onClick = { view.addFragment(Product.getInstance(product), "PRODUCT") },
                        disable = product.outOfStock()))
            }

            departmentSection.footerButton = DrawerSectionButton(
                    "VIEW ALL",
                    { view.addFragment(Department.getInstance(it), "DEPARTMENT") }
            )

            departmentSection.items = drawerItems

            departments.add(departmentSection)
        }

        return departments
    }
}
