/*
 * Builds the medical director dashboard's action items and drawer sections, and routes each tap to
 * a fragment through the view. actionItems asks MedicalDirectorService to load the roster and, in
 * the callback it passes, builds two counted actions and pushes a rebuilt affiliation section to
 * the view. affiliationUpdated records that this push happened, so load only shows the affiliation
 * loading state before it. The affiliation section is rebuilt from MedicalDirectorService on each
 * call and the store section from StoreResource. One shared ResultReceiver, handed to the
 * affiliation fragments, rebuilds the affiliation section when they report result code 0.
 */
package org.garrania.android.presenters.dashboard

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import org.garrania.android.NREMT
import org.garrania.android.R
import org.garrania.android.enumerations.dashboard.DashboardActionType
import org.garrania.android.enumerations.dashboard.DrawerItemType
import org.garrania.android.enumerations.dashboard.DrawerSectionType
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.mdto.AgencySelectionType
import org.garrania.android.models.UserSession
import org.garrania.android.models.dashboard.DashboardAction
import org.garrania.android.models.dashboard.DashboardStatusEnum
import org.garrania.android.models.dashboard.DrawerItem
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.models.dashboard.DrawerSectionButton
import org.garrania.android.resources.StoreResource
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.uifragments.affiliation.AddAffiliate
import org.garrania.android.uifragments.affiliation.AffiliationDetail
import org.garrania.android.uifragments.affiliation.AffiliationSelection
import org.garrania.android.uifragments.agency.SkillVerificationFragment
import org.garrania.android.uifragments.dashboard.Store
import org.garrania.android.uifragments.ecommerce.store.Cart
import org.garrania.android.uifragments.mdto.AgencyRoster
import org.garrania.android.uifragments.mdto.AgencySelection
import org.garrania.android.utility.extensionfunctions.fromWindowsToString
import org.garrania.android.views.dashboard.IMedicalDirectorDashboard

class MedicalDirectorPresenter(var context: Context, var view: IMedicalDirectorDashboard.View) : IMedicalDirectorDashboard.Presenter {

    /**
     * Replaced with a fresh list on each actionItems call and filled only inside the roster
     * callback.
     */
    var dashboardActions: MutableList<DashboardAction> = mutableListOf()
    /**
     * drawerSections() appends to this list without clearing it and returns the same list object.
     */
    private val drawerSections = mutableListOf<DrawerSection>()

    /**
     * Set only inside the roster callback, after the fresh affiliation section has been sent to
     * the view.
     */
    private var affiliationUpdated = false

    val storeTitle = "Store"

    /**
     * Used as the key for view.loadSection and view.updateSection, so it must match the title
     * given to the section built by affiliation().
     */
    val affiliationTitle = "Affiliations"

    override fun actionItems() {

        // Paired with actions(false) in the callback, which runs only after both actions have been
        // added.
        view.actions(true)
        dashboardActions = mutableListOf()
        MedicalDirectorService.loadRoster({

            // The badge counts skill items with no medical director sign-off, e.g. 5 items with 2
            // signed off gives 3.
            dashboardActions.add(DashboardAction(
                    DashboardActionType.SKILL_VERIFICATIONS,
                    MedicalDirectorService.skillItemSource.filter { it.medicalDirectorSignOff == null }.size,
                    {
                        // With several agencies the user picks one first; with exactly one, its
                        // verifications open directly; with none, the tap does nothing.
                        if (MedicalDirectorService.skillAgencies.size > 1) {
                            view.addFragment(AgencySelection.getInstance(AgencySelectionType.Skills))
                        } else if (MedicalDirectorService.skillAgencies.size == 1) {

                            val agencyId = MedicalDirectorService.skillAgencies.first()
                            val agencyName = MedicalDirectorService.agency(agencyId).name
                            val verificationItems = MedicalDirectorService.agencySkillVerifications(agencyId)

                            view.addFragment(SkillVerificationFragment.getInstance(agencyId, agencyName, verificationItems))

                        }
                    }))

            // Unlike the skills badge, this counts every inactive item, and the tap opens the
            // selection only when that count is above zero.
            dashboardActions.add(DashboardAction(
                    DashboardActionType.INACTIVE_REQUESTS,
                    MedicalDirectorService.inactiveItemSource.size,
                    {
                        if (MedicalDirectorService.inactiveItemSource.isNotEmpty()) {
                            view.addFragment(AgencySelection.getInstance(AgencySelectionType.Inactive))
                        }
                    }))


            view.actions(false)
            // The affiliation section is rebuilt here because the roster load may have changed the
            // affiliations the service holds.
            view.updateSection(affiliationTitle, affiliation())
            affiliationUpdated = true
        })
    }

    override fun drawerSections(): MutableList<DrawerSection> {

        // The affiliation section always comes first; the store section is added only when at
        // least one department exists.
        drawerSections.add(affiliation())

        if (StoreResource.departments.size > 0) drawerSections.add(store())

        return drawerSections
    }

    override fun load() {
        // Once the callback has already pushed a section, showing the loading state again would
        // hide data that has already arrived.
        if (!affiliationUpdated) {
            view.loadSection(affiliationTitle)
        }
    }

    fun store(): DrawerSection {

        val drawerSection = DrawerSection(storeTitle, type = DrawerSectionType.STORE)
        val sectionItems: MutableList<DrawerItem> = mutableListOf()

        // The drawer items come from the products of allDepartment, not from the departments list
        // checked in drawerSections.
        val department = StoreResource.allDepartment

        for (product in department.products) {

            sectionItems.add(DrawerItem(
                    title = product.name,
                    drawerItemType = DrawerItemType.STORE,
                    image = product.image,
                    outOfStock = product.outOfStock(),
                    action = {
                        //present product details view
                        view.addFragment(org.garrania.android.uifragments.ecommerce.store.Product.getInstance(product), "PRODUCT")
                    }
            ))
        }

        // The count is read when the section is built, e.g. 3 items gives "CART (3)", and it stays
        // fixed until store() runs again.
        drawerSection.headerButton = DrawerSectionButton(
                "CART (" + UserSession.shoppingCart.totalItems() + ")",
                {
                    // The navigation state is set before the fragment is added, in both buttons.
                    UserSession.navigation.currentNavigation = NavigationType.CART
                    view.addFragment(Cart.getInstance(), "CART")
                })


        drawerSection.footerButton = DrawerSectionButton("SHOP", {
            UserSession.navigation.currentNavigation = NavigationType.SHOP
            view.addFragment(Store.getInstance(), "STORE_DASHBOARD")
        })

        drawerSection.items = sectionItems

        return drawerSection
    }

    /**
     * With a null Handler, onReceiveResult runs on whichever thread calls send; the Add, Manage
     * and pending detail fragments all share this receiver.
     */
    private val affiliationReceiver = (object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)

            // Only result code 0 triggers a refresh; every other code is ignored.
            when (resultCode) {
                0 -> {
                    view.loadSection(affiliationTitle)
                    view.updateSection(affiliationTitle, affiliation())
                }
            }

        }
    })

    fun affiliation(): DrawerSection {

        val drawerSection = DrawerSection(affiliationTitle)

        drawerSection.headerButton = DrawerSectionButton("ADD", {

            view.addFragment(AddAffiliate.getInstance("MEDICAL_DIRECTOR_DASHBOARD", affiliationReceiver))
        })

        drawerSection.footerButton = DrawerSectionButton("MANAGE", {

            view.addFragment(AffiliationSelection.getInstance("MEDICAL_DIRECTOR_DASHBOARD", affiliationReceiver), "affiliation_selection")
        })


        val sectionItems = mutableListOf<DrawerItem>()

        for (affiliation in MedicalDirectorService.affiliations) {

            val action: () -> Unit = {

                // present agency roster
                view.addFragment(AgencyRoster.getInstance(affiliation.agency))
            }

            // Plural example: 0 gives "No Members", 1 gives "1 Member", 4 gives "4 Members".
            val countString = when (affiliation.roster.size) {
                0 -> "No Members"
                1 -> "1 Member"
                else -> "${affiliation.roster.size} Members"
            }

            sectionItems.add(DrawerItem(title = affiliation.agency.name, secondaryTitle = countString, drawerItemType = DrawerItemType.INFO, action = action))
        }

        // Pending requests follow the active affiliations, carry PENDING status and show their
        // request date converted by fromWindowsToString.
        for (affiliation in MedicalDirectorService.pendingAffiliations) {

            sectionItems.add(DrawerItem("PENDING", affiliation.agency.name, affiliation.requestedOn.fromWindowsToString(), drawerItemType = DrawerItemType.INFO, action = {

                view.addFragment(AffiliationDetail.getInstance(affiliation.agency.agencyId, affiliationReceiver))

            }, dashboardStatusEnum = DashboardStatusEnum.PENDING))
        }

        // This runs only when there are neither active nor pending affiliations; the MANAGE button
        // is removed, but ADD stays.
        if (sectionItems.size == 0) {

            drawerSection.type = DrawerSectionType.EMPTY
            drawerSection.info = NREMT.applicationContext.getString(R.string.no_affiliations)
            drawerSection.footerButton = null
        }

        drawerSection.items = sectionItems

        return drawerSection
    }
}
