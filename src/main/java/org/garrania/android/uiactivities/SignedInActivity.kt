/*
 * Activity for signed-in users that opens email drafts for bug reports and feature requests. Both
 * go through sendEmail, which shows an alert instead when no installed app can handle the intent.
 * onCreate commits an empty fragment transaction with reordering allowed. reportBug shows the bug
 * list in R.id.primary_container and gives it a callback that sends the bug email.
 */
package org.garrania.android.uiactivities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import org.garrania.android.R
import org.garrania.android.api.ConnectionStrings
import org.garrania.android.services.contact.ContactUsService
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UIUtils

class SignedInActivity : BackgroundActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mFragmentManager = supportFragmentManager
        val mFragmentTransaction = mFragmentManager.beginTransaction()
        mFragmentTransaction.setReorderingAllowed(true)
        mFragmentTransaction.commit()
    }

    fun sendEmail(emailIntent: Intent) {
        try {
            // If no installed app can handle the intent, startActivity throws, and an alert is
            // shown instead.
            startActivity(emailIntent)
        } catch (ex: ActivityNotFoundException) {
            AlertUtil.present(this,
                    R.string.no_email_client,
                    R.string.error)
        }
    }

    fun reportBug(view: View) {
        val bugList = resources.getStringArray(R.array.bugList)
        // The callback's email is built only from the report_bug string and the mobile address,
        // not from any entry of bugList.
        UIUtils.populateListView(supportFragmentManager, R.id.primary_container, bugList, { sendEmail(ContactUsService.createBugEmail(getString(R.string.report_bug), ConnectionStrings.mobileEmail())) })
    }

    /**
     * Because view defaults to null, code can call requestFeature() without passing a View.
     */
    fun requestFeature(view: View? = null) {
        sendEmail(ContactUsService.createFeatureEmail(ConnectionStrings.mobileEmail()))
    }
}
