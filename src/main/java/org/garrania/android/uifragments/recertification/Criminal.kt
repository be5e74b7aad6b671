package org.garrania.android.uifragments.recertification

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.provider.application.legal.CriminalQuestion
import org.garrania.android.models.recertification.RecertApplication
import org.garrania.android.presenters.provider.application.CriminalPresenter
import org.garrania.android.recyclerview.common.CheckBoxesAdapter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.ILegal

/**
 * The Criminal Fragment class.
 *
 */
class Criminal: Fragment(), ILegal.View {

   companion object {

      /**
       * Returns a new instance of the Fragment
       * @param receiver The Result Receiver
       * @return Criminal
       */
      fun getInstance(app: RecertApplication, receiver: ResultReceiver): Criminal {
         val main   = Criminal()
         val bundle = Bundle()
         bundle.putBoolean(LEGAL, app.hasCompletedLegalStatus)
         bundle.putInt(APPLICATION, app.id)

         bundle.putParcelable(RECEIVER, receiver)

         main.arguments = bundle

         return main
      }//END fun

      /**
       * The Main Fragment Tag
       */
      const val Tag = "CRIMINAL_FRAGMENT"

      private const val LEGAL       = "LEGAL"
      private const val APPLICATION = "APP"
      private const val RECEIVER    = "RECEIVER"
   }//END Companion object

   // The Main Presenter (ILegal.Presenter)
   lateinit var presenter: ILegal.Presenter

   // The Layout (R.layout.fragment_criminal)
   val layout = R.layout.fragment_criminal

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
      val mainView = inflater.inflate(layout, container, false)

      return mainView
   }//END fun

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      // The web-completion panel stays hidden unless the presenter calls showWeb.
      requireView().findViewById<ConstraintLayout>(R.id.webComplete).visibility = View.GONE

      // Instantiate a new Presenter
      presenter = CriminalPresenter(this)

      // The overlay stays up until populateQuestion, showWeb or onSubmitted pops it.
      showLoading()

      navigationBarFirstScreen()
   }//END fun

   /**
    * First screen: the action reads "Agree" and moves to the statement screen. Back leaves this
    * fragment. Each screen re-binds both listeners, replacing the previous ones.
    */
   private fun navigationBarFirstScreen() {
      requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.agree)

      requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
         navigationBarSecondScreen()
         // Toggles the question and statement holders, so exactly one of them is visible on each
         // screen.
         swapViews()
         requireView().findViewById<AppCompatTextView>(R.id.statement).text = buildConvictionDialog()
      }

      requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
         parentFragmentManager.popBackStackImmediate()
      }
   }//END fun

   /**
    * Second screen: the action submits and Back returns to the questions. Only this screen
    * triggers the network submit.
    */
   private fun navigationBarSecondScreen() {
      requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.submit)

      requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
         showLoading()

         presenter.submitQuestionnaire(requireArguments().getInt(APPLICATION))
      }

      requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
         navigationBarFirstScreen()
         swapViews()
      }
   }//END fun

   /**
    * Shows Loading View
    */
   private fun showLoading() {
      Loading.showLoadingFragment(parentFragmentManager, R.id.criminal_container)
   }//END fun

   /**
    * Represents a view that MUST be populated by the `ILegal.Presenter` class once API has responded with the required data.
    *
    * @param title <String> The title of the Model.
    */
   override fun populateQuestion(title: String) {
      requireView().findViewById<AppCompatTextView>(R.id.check_all_placeholder).text = UtilFunctions.getTextFromHTML(title)

      parentFragmentManager.popBackStackImmediate()
   }//END fun

   private fun buildConvictionDialog(): String {
      return presenter.allCheckedID.let {
         // When the only checked ID is 5, the presenter's no-conviction text is used instead of a
         // conviction message.
         if (it.size == 1 && it[0] == 5) {
            UtilFunctions.getTextFromHTML(presenter.noConvictionAttestation)
         } else {
            var i = -1

            // The checks run in priority order and the first match wins. For example, checked IDs
            // [2, 1] give the felony message because 1 is tested first. No match yields an empty
            // statement.
            i = when {
               it.contains(1)  -> R.string.criminal_felony
               it.contains(2)  -> R.string.criminal_misdemeanor
               it.contains(16) -> R.string.criminal_military
               it.contains(14) -> R.string.criminal_discipline
               else            -> i
            }

            if (i != -1) {
               "${getString(i)} ${getString(R.string.criminal_go_online)}"
            } else {
               ""
            }
         }//END if
      }//END let
   }//END fun

   /**
    * Represents a view that MUST be updated by the `ILegal.Presenter` class once API has responded with the required data.
    */
   override fun onSubmitted() {
      // Pops the loading overlay before reporting back. The container id is the result code.
      parentFragmentManager.popBackStackImmediate()

      arguments?.run {
         getParcelable<ResultReceiver>(RECEIVER)?.send(R.id.criminal_container, null)
      }
   }//END fun

   /**
    * Represents a view that MUST be updated by the `ILegal.Presenter` class once API has responded with error message that should be shown to the user.
    *
    * @param err <String> The error to display to the user.
    */
   override fun onError(err: String) {
      UtilFunctions.toast(err)
   }//END fun

   private fun swapViews() {
      val views = arrayOf<View>(requireView().findViewById<ConstraintLayout>(R.id.question_holder), requireView().findViewById<ConstraintLayout>(R.id.statement_holder))

      UtilFunctions.swapViewsVisibility(views)
   }//END fun

   private fun buildRVAdapter(questions: List<CriminalQuestion>): Array<Pair<String, Boolean>> = Array(questions.size) {
      // Each checkbox shows the inverse of the stored answer: an answer of true renders as
      // unchecked.
      Pair(UtilFunctions.getTextFromHTML(questions[it].value), !questions[it].answer)
   }//END fun

   /**
    * Adds the General Questions to UI
    *
    * @param questions <List<CriminalQuestion>> The list of Questions
    */
   override fun populateQuestionnaire(questions: List<CriminalQuestion>) {
      requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).run {
         // Agree is allowed only while at least one item is checked. The colour mirrors the
         // enabled state.
         isEnabled = !presenter.allCheckedID.isEmpty()

         if (isEnabled) {
            setTextColor(UtilFunctions.getColorCompat(R.color.registryPrimary8))
         } else {
            setTextColor(UtilFunctions.getColorCompat(R.color.registryTertiaryLabel))
         }
      }//END run

      // Reuses the existing adapter so the list updates in place. The click lambda keeps the
      // questions list it was created with.
      if (requireView().findViewById<RecyclerView>(R.id.checkbox_rv).adapter != null) {
         (requireView().findViewById<RecyclerView>(R.id.checkbox_rv).adapter as CheckBoxesAdapter).update(buildRVAdapter(questions))
      } else {
         requireView().findViewById<RecyclerView>(R.id.checkbox_rv).run {
            layoutManager = LinearLayoutManager(context)

            adapter = CheckBoxesAdapter(true, buildRVAdapter(questions), R.layout.list_cell_select) {
               presenter.onLegalItemClicked(questions[it].id)
            }//END CheckBoxesAdapter
         }//END run
      }
   }//END fun

   /**
    * The action is disabled and the loading overlay is dismissed, leaving the web-completion panel
    * as the only path.
    */
   override fun showWeb() {
      requireView().findViewById<ConstraintLayout>(R.id.webComplete).visibility = View.VISIBLE

      requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).run {
         isEnabled = false

         setTextColor(UtilFunctions.getColorCompat(R.color.registryTertiaryLabel))
      }//END run

      parentFragmentManager.popBackStackImmediate()
   }//END fun
}
