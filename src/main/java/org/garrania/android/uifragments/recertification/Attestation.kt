package org.garrania.android.uifragments.recertification

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import org.garrania.android.R
import org.garrania.android.models.UserSession
import org.garrania.android.presenters.provider.application.AttestationPresenter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.UIUtils
import org.garrania.android.views.IAttestation

/**
 * The Attestation Fragment class.
 *
 */
class Attestation: Fragment(), IAttestation.View {

   companion object {

      /**
       * Returns a new instance of the Fragment
       *
       * @param arrayList <ArrayList> Of Provider's Attestations
       * @return Attestation
       */
      fun getInstance(arrayList: ArrayList<org.garrania.android.models.provider.application.attestation.Attestation>, modelName: String, resultReceiver: ResultReceiver): Attestation {
         // Everything is passed through the arguments Bundle, so the fragment can be rebuilt from
         // it on recreation without re-running this factory.
         val main   = Attestation()
         val bundle = Bundle()
         bundle.putParcelableArrayList(ATTESTATIONS, arrayList)
         bundle.putParcelable(RECEIVER, resultReceiver)

         bundle.putString(MODEL, modelName)

         main.arguments = bundle

         return main
      }//END fun

      /**
       * The Main Fragment Tag
       */
      const val Tag   = "ATTESTATION_FRAGMENT"

      const val ATTESTATIONS     = "Attestations"
      const val RECEIVER         = "Receiver"
      const val       MODEL      = "Model"
   }//END Companion object



   // The Main Presenter (IAttestation.Presenter)
   lateinit var presenter: IAttestation.Presenter

   // Whether or not loading is displayed
   var loading: Boolean = false

   private lateinit var nextDrawable: Drawable
   private lateinit var nextTextColor: ColorStateList
   private lateinit var previousDrawable: Drawable

   // The Layout (R.layout.fragment_attestation)
   var layout = R.layout.fragment_attestation

   /**
    * Holds the key string itself until onViewCreated reads the real model name from the arguments.
    * The same key is the fallback when the argument is absent.
    */
   private var modelName: String = MODEL


   /**
    * Displays the Given Attestation
    *
    * @param attestation <org.garrania.android.models.provider.application.attestation.Attestation> Provider's Attestation
    */
   override fun displayAttestation(attestation: org.garrania.android.models.provider.application.attestation.Attestation) {

      // A new attestation is the answer to an approval, so any loading overlay is removed before
      // the view is refreshed.
      stopLoading()

      val approved = attestation.isApproved

      requireView().findViewById<AppCompatButton>(R.id.approve_btn).run {

         visibility = if (!approved) View.VISIBLE else View.GONE
      }

      requireView().findViewById<AppCompatButton>(R.id.approved_btn).run {
         visibility = if (!approved) View.GONE else View.VISIBLE
      }

      // Placeholders are filled before backslashes are stripped. Any backslash in the provider's
      // name or the model name is therefore removed too.
      var verbiage = attestation.verbiage.replace("{Provider Name}", UserSession.profile.name.firstFullName)
      verbiage = verbiage.replace("{Model}", modelName)
      verbiage = verbiage.replace("\\", "")

      requireView().findViewById<AppCompatTextView>(R.id.attestation_tv).run {
         text = verbiage
      }

   }//END fun

   /**
    * Updates the fragment title to `Title (Current Page/Total)`
    * For Example: Attestation (1/2)
    *
    * @param index Current Page [Add one since index starts from 0]
    * @param total Total # of Attestations
    */
   override fun updateTitle(index: Int, total: Int) {
      // The index is zero-based. For example, index 1 of total 2 shows "Attestation (2/2)",
      // disables Next (1 < 1 is false) and enables Previous.
      requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = "Attestation (${index + 1}/${total})"

      updateButton(requireView().findViewById<AppCompatButton>(R.id.next),index < total-1 )

      updateButton(requireView().findViewById<AppCompatButton>(R.id.previous),index > 0)
   }

   /**
    * Buttons are never disabled through isEnabled. Only clickability, focus and tint change, so
    * the button still looks active to its click listener.
    */
   private fun updateButton(btnToCheck: Button, clickable: Boolean){
      if (clickable){
         btnToCheck.isClickable    = true
         btnToCheck.isFocusable    = true
         btnToCheck.backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.nremt_blue)

      }else{
         btnToCheck.isClickable    = false
         btnToCheck.isFocusable    = false
         btnToCheck.backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.nremt_disabled_blue)
      }
   }

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
      val mainView = inflater.inflate(layout, container, false)

      return mainView
   }//END fun

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      previousDrawable = requireView().findViewById<AppCompatButton>(R.id.previous).background
      nextDrawable = requireView().findViewById<AppCompatButton>(R.id.next).background
      nextTextColor = requireView().findViewById<AppCompatButton>(R.id.next).textColors

      // Read before the presenter is built: it shows the first attestation at once.
      modelName = arguments?.getString(MODEL) ?: MODEL

      // Instantiate a new Presenter
      presenter = AttestationPresenter(this, requireArguments().getParcelableArrayList<org.garrania.android.models.provider.application.attestation.Attestation>(ATTESTATIONS)!!)

      // Previous button
      requireView().findViewById<AppCompatButton>(R.id.previous).setOnClickListener {
         presenter.previousSelected()
      }

      // Next Button
      requireView().findViewById<AppCompatButton>(R.id.next).setOnClickListener {
         presenter.nextSelected()
      }

      // Approve button
      requireView().findViewById<AppCompatButton>(R.id.approve_btn).setOnClickListener {
         // The overlay is shown before the request. Either displayAttestation or onApprovalFailure
         // takes it down.
         showLoading()

         presenter.approveAttestation()
      }//END r.btn.approve.onClick

      requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.done)

      requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
         back()
      }

      requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
         back()
      }

      val btnPrev = requireView().findViewById<AppCompatButton>(R.id.previous)
      // This must run after setOnClickListener on Previous, because setting a listener makes the
      // view clickable again. The first page has no previous attestation.
      updateButton(btnPrev, false)


   }//END fun

   /**
    *  Hides Loading
    */
   private fun stopLoading() {
      // The flag guards the pop, so a call with no overlay showing never pops this fragment or
      // another back-stack entry.
      if(loading) {
         parentFragmentManager.popBackStackImmediate()
         loading = false
      }
   }//END fun

   /**
    * Shows Loading View
    */
   private fun showLoading() {
      loading = true
      Loading.showLoadingFragment(parentFragmentManager, R.id.attestation_container)
   }//END fun

   /**
    * Stops the loading
    *
    * @param error <String> Error
    */
   override fun onApprovalFailure(error: String) {
      stopLoading()
   }//END fun

   /**
    * Return back to the Checklist
    */
   fun back() {
      arguments?.run {
         // The container id serves as the result code, with no data. This fragment does not pop
         // itself; the receiver decides what happens next.
         getParcelable<ResultReceiver>(RECEIVER)?.send(R.id.attestation_container, null)
      }//END run
   }//END fun

   override fun onConfigurationChanged(newConfig: Configuration) {
      super.onConfigurationChanged(newConfig)

      // The configuration can change while no view exists, such as before onCreateView or after
      // the view is destroyed.
      val mainView = view ?: return

      UIUtils.onRotation(mainView)
   }//END fun
}
