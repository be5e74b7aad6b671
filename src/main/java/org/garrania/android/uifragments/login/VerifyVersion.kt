/*
 * Shows a loading screen that first obtains a Kentico token and then a service token, and only
 * after both arrive builds a VerifyVersionPresenter and asks it to check the app version. The
 * presenter reports back through onSuccess, onError or serviceTokenError. Success stacks the
 * SignIn fragment on top of this one. Failures write a message into the verify_version_error text
 * view.
 */
package org.garrania.android.uifragments.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import org.garrania.android.R
import org.garrania.android.presenters.login.VerifyVersionPresenter
import org.garrania.android.services.DataService
import org.garrania.android.services.DeviceService
import org.garrania.android.views.login.IVerifyVersion

class VerifyVersion : Fragment(), IVerifyVersion.View {

    val layout: Int = R.layout.fragment_verify_version
    private lateinit var presenter: IVerifyVersion.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored after it has opened SignIn, which the fragment manager restores too
        if (savedInstanceState != null && parentFragmentManager.backStackEntryCount > 0) return

        // The service token is requested only after the Kentico token completes, so the presenter
        // never runs without both tokens.
        DataService.getKenticoToken(onComplete = {
            DataService.getServiceToken(onComplete = {
                presenter = VerifyVersionPresenter(this)
                presenter.checkVersion()
            }, onFailure = {
                if (this@VerifyVersion.view != null) {
                    onError("An error occurred: please make sure you have internet connection and restart the application.")
                }
            })
        }, onFailure = {
            if (this@VerifyVersion.view != null) {
                // A failed Kentico token request is reported here, where the message depends on
                // connectivity, not through onError.
                serviceTokenError()
            }
        })

    }

    /**
     * Used to create a new instance of [VerifyVersion]
     *
     * @return a new [VerifyVersion] fragment object.
     */
    companion object {
        fun getInstance(): VerifyVersion = VerifyVersion()
    }

    /**
     * Overridden from [IVerifyVersion.View]
     */
    override fun onSuccess() {
        // Using add rather than replace leaves this fragment under SignIn, which is what the
        // back-stack check in onViewCreated relies on. commitAllowingStateLoss lets the
        // transaction go through even after the state has been saved.
        parentFragmentManager
                .beginTransaction()
                .add(R.id.primary_container, SignIn.getInstance(), "SIGN_IN_FRAGMENT")
                .addToBackStack("SIGN_IN_FRAGMENT")
                .commitAllowingStateLoss()
    }

    /**
     * Overridden from [IVerifyVersion.View]
     */
    override fun onError(message: String) {
        requireView().findViewById<ImageView>(R.id.verify_version_loading_image).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.verify_version_error).text = message
    }

    override fun serviceTokenError() {
        // Unlike onError, this leaves the loading image visible and only sets the error text.
        if(!DeviceService.checkInternetConnection()){

            requireView().findViewById<TextView>(R.id.verify_version_error).setText(R.string.internet_error)

        }else{
            requireView().findViewById<TextView>(R.id.verify_version_error).setText(R.string.token_error)
        }


    }
}
