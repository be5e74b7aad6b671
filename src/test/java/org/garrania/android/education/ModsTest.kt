/*
 * Signs in as a MODS user and checks that sign-in makes both MODS requests. The test then opens
 * the Education hub from the MODS Class List step and checks the hub's three entries in order.
 * Tapping Manage Education shows an alert that names the MODS agency and opens no ManageEducation
 * screen.
 */
package org.garrania.android.education

import org.garrania.android.AppHost
import org.garrania.android.AppTest
import org.garrania.android.UserSteps
import org.garrania.android.uifragments.provider.education.Education
import org.garrania.android.uifragments.provider.education.ManageEducation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A MODS user's MODS class-list step opens the Education hub. A nationally certified MODS user holds the
 * CERTIFICATION role (Navigation.setup), so the hub offers that role's entries, and its education is the MODS agency's.
 */
class ModsTest : AppTest() {

    @Test
    fun theModsClassListStepOpensTheEducationHubWhereTheModsAgencyManagesEducation() {
        val activity = AppHost.launch()
        UserSteps.signIn(activity, "modsprovider", "Mods#2026")
        assertTrue(AppHost.idleUntil { UserSteps.dashboardTitle(activity, "MY_CERTIFICATION_DASHBOARD") != null })
        // server.requests records each request as a method and a path; the whole log is printed on
        // failure.
        assertTrue(server.requests.toString(), server.requests.containsAll(listOf(
            "GET /recertification/application/get-latest-mod-app", "GET /recertification/application/get-mods-completion-percentage")))

        UserSteps.tapText(activity, "MODS Class List")
        val hub = EducationSteps.screen<Education>(activity)
        // The hub fills its entries after it opens, so the test waits for any text before the
        // exact comparison.
        assertTrue(AppHost.idleUntil { AppHost.visibleTexts(hub.requireView()).isNotEmpty() })
        assertEquals(listOf("Manage Education", "View Transcript", "Add Course"), AppHost.visibleTexts(hub.requireView()))

        // This tapText overload takes a root view, which keeps the search inside the hub.
        UserSteps.tapText(hub.requireView(), "Manage Education")
        assertTrue(AppHost.idleUntil { UserSteps.alertMessage() != null })
        assertEquals("Your education is managed by your MODS agency.", UserSteps.alertMessage())
        // The alert replaces navigation, so no ManageEducation fragment is ever added.
        assertFalse(activity.supportFragmentManager.fragments.any { it is ManageEducation })
    }
}
