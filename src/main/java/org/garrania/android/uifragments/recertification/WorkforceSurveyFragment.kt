/*
 * Runs a paged workforce survey screen whose data and state sit behind an
 * IWorkforceSurvey.Presenter. onViewCreated sets up the navigation bar, builds the presenter from
 * the session's user and application ids, then calls onLoad. onLoad wires the previous and next
 * buttons and chains survey, first question and navigation loads into setupScreen. setupScreen
 * draws the progress and navigation bar, then rebuilds the answer list with a RadioAdapter. Answer
 * picks and Other text go to the presenter through answerSelected and setCurrentOther. Finish
 * calls save, which refreshes the activity's workforce profile and then pops back to the parent
 * tag.
 */
package org.garrania.android.uifragments.recertification

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.recertification.NavigationSurveyType
import org.garrania.android.models.UserSession
import org.garrania.android.models.directory.SelectableModel
import org.garrania.android.models.recertification.workforce.WorkforceNavigationModel
import org.garrania.android.models.recertification.workforce.WorkforceQuestionModel
import org.garrania.android.presenters.recertification.WorkforceSurveyPresenter
import org.garrania.android.recyclerview.question.RadioAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.recertification.IWorkforceSurvey

/**
 * Shows one workforce survey question at a time as radio answers, with an optional Other text
 * field. Back and Finish return to the back stack entry named by parentTag, which the arguments
 * keep for the fragment rebuilt after the activity is recreated.
 */
class WorkforceSurveyFragment : BaseFragment(){

    ///TAG
    companion object {
        const val Tag = "PRIMARY_EMPLOYER_FRAGMENT";
        /**
         * Bundle key that getInstance writes the parent tag under and _parentTag reads it back
         * from; both sides must use this same key.
         */
        private const val PARENT_TAG = "PARENT_TAG";

        /**
         * Use this instead of the constructor: the arguments set here survive the fragment being
         * recreated, and _parentTag fails without them.
         */
        fun getInstance(parentTag: String) = WorkforceSurveyFragment().apply { arguments = bundleOf(PARENT_TAG to parentTag); };
    }

    /**
     * Stays false while loadQuestion fills the Other field, so the setText and focus changes made
     * during setup are not sent to the presenter. It is set to true only once the question is
     * fully built.
     */
    private var _isQuestionLoaded: Boolean = false;
    /**
     * Replaced on every loadQuestion call; the Other field's focus listener calls selectOther on
     * whichever adapter is current.
     */
    private lateinit var _mAdapter: RadioAdapter;

    /**
     * Assigned in onViewCreated before onLoad runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var _presenter: IWorkforceSurvey.Presenter;
    /**
     * Read from the arguments on each access. requireArguments throws when the fragment has no
     * arguments, and !! throws when the key is missing.
     */
    internal val _parentTag: String get() = requireArguments().getString(PARENT_TAG)!!;

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recertification_workforce_survey, container, false);
    }

    /**
     * The presenter must be created before onLoad, because the button handlers and the survey load
     * both use it. popBackStack with flags 0 removes the entries above the named one and keeps the
     * named entry.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);

        //setup navigation
        setupNavigation(
            "Workforce Survey",
            backAction = { parentFragmentManager.popBackStack(_parentTag, 0); },
            actionText = "Finish",
            textAction = { save() }
        );

        //presenter
        _presenter = WorkforceSurveyPresenter(UserSession.identifiers.userId, UserSession.certification.application.id);

        //onLoad
        onLoad();

    }

    /**
     * Both sections stay hidden until the first question and its navigation have loaded, so a
     * half-filled screen is never shown. The button handlers set up here redraw the screen without
     * a loading screen.
     */
    fun onLoad() {
        //present loading screen
        presentLoadingScreen("Loading Workforce Survey");

        //set default visibility
        requireView().findViewById<View>(R.id.survey_question).visibility = View.GONE;
        requireView().findViewById<View>(R.id.survey_navigation).visibility = View.GONE;

        //setup buttons
        requireView().findViewById<View>(R.id.survey_navigation).findViewById<View>(R.id.survey_previous_button).setOnClickListener {

            // Navigation is requested only after the question succeeds, so setupScreen always gets
            // both. A failure at either step only shows an alert, and the current screen stays as
            // it was.
            _presenter.loadQuestion(
                type = NavigationSurveyType.PREVIOUS,
                onSuccess = { question ->

                    _presenter.loadNavigation(
                        onSuccess = { navigation ->
                            setupScreen(navigation, question);
                        },
                        onFailure = { error: String ->
                            AlertUtil.present(requireContext(), "Error", error);
                        }
                    );

                },
                onFailure = { error: String -> AlertUtil.present(requireContext(), "Error", error) }
            );

        }

        requireView().findViewById<View>(R.id.survey_navigation).findViewById<View>(R.id.survey_next_button).setOnClickListener {

            // Same chain as previous, moving forward one question.
            _presenter.loadQuestion(
                type = NavigationSurveyType.NEXT,
                onSuccess = { question ->

                    _presenter.loadNavigation(
                        onSuccess = { navigation ->
                            setupScreen(navigation, question);
                        },
                        onFailure = { error: String ->
                            AlertUtil.present(requireContext(), "Error", error);
                        }
                    );

                },
                onFailure = { error: String -> AlertUtil.present(requireContext(), "Error", error) }
            );

        }

        // Runs in order: survey, then first question, then navigation. While the view is up, every
        // failure path dismisses the loading screen before alerting, so it is not left up.
        _presenter.loadSurvey(
            onSuccess = {

                // The view is gone when the user left the screen before the survey came back
                if (view == null) return@loadSurvey;

                _presenter.loadQuestion(
                    type = NavigationSurveyType.FIRST,
                    onSuccess = { question ->

                        _presenter.loadNavigation(
                            onSuccess = { navigation ->

                                setupScreen(navigation, question);

                                //dismiss loading screen
                                dismissLoadingScreen();

                            },
                            onFailure = { error: String ->

                                //dismiss loading screen
                                dismissLoadingScreen();

                                //display message
                                AlertUtil.present(requireContext(), "Error", error);

                            }
                        );

                    },
                    onFailure = { error: String ->

                        //dismiss loading screen
                        dismissLoadingScreen();

                        //display message
                        AlertUtil.present(requireContext(), "Error", error);

                    }
                );

            },
            onFailure = { error: String ->

                if (view == null) return@loadSurvey;

                //dismiss loading screen
                dismissLoadingScreen();

                //display message
                AlertUtil.present(requireContext(), "Error", error);

            }
        );

    }

    internal fun setupScreen(navigation: WorkforceNavigationModel, question: WorkforceQuestionModel) {

        // loadNavigation also makes the navigation bar visible, and loadQuestion makes the
        // question section visible.
        loadNavigation(navigation);
        loadQuestion(question);

    }

    /**
     * The progress bar uses totalQuestions as its max and currentQuestionIndex as its progress.
     * For example, index 3 of 10 fills the bar to 30% and sets the label to "3/10".
     */
    internal fun loadNavigation(navigation: WorkforceNavigationModel) {

        //progress
        requireView().findViewById<ProgressBar>(R.id.survey_progress_bar).max = navigation.totalQuestions;
        requireView().findViewById<ProgressBar>(R.id.survey_progress_bar).progress = navigation.currentQuestionIndex;

        //navigation
        requireView().findViewById<View>(R.id.survey_navigation).findViewById<TextView>(R.id.survey_navigation_text_view).text = "${navigation.currentQuestionIndex.toString()}/${navigation.totalQuestions}";
        // INVISIBLE rather than GONE keeps the button's space in the layout; isEnabled on the next
        // line follows the same flag.
        requireView().findViewById<View>(R.id.survey_navigation).findViewById<View>(R.id.survey_previous_button).visibility = if(navigation.isPreviousAvailable){ View.VISIBLE }else{ View.INVISIBLE };
        requireView().findViewById<View>(R.id.survey_navigation).findViewById<View>(R.id.survey_previous_button).isEnabled = navigation.isPreviousAvailable;

        requireView().findViewById<View>(R.id.survey_navigation).findViewById<View>(R.id.survey_next_button).visibility = if(navigation.isNextAvailable){ View.VISIBLE }else{ View.INVISIBLE };
        requireView().findViewById<View>(R.id.survey_navigation).findViewById<View>(R.id.survey_next_button).isEnabled = navigation.isNextAvailable;

        // The bar is shown only after every field above has been set.
        requireView().findViewById<View>(R.id.survey_navigation).visibility = View.VISIBLE;

    }

    /**
     * Rebuilds the whole question: verbiage parsed as HTML, one SelectableModel per answer, a new
     * adapter, the Other field, then the recycler view. An answer starts selected only when the
     * presenter has a current response whose answerId equals that answer's id.
     */
    private fun loadQuestion(question: WorkforceQuestionModel) {

        // Listeners added by earlier calls stay on the same EditText, so this flag silences them
        // as well while the field is refilled below.
        _isQuestionLoaded = false;

        //view parent
        val questionViewParent = requireView().findViewById<View>(R.id.survey_question);
        questionViewParent.visibility = View.VISIBLE;

        //verbiage
        questionViewParent.findViewById<TextView>(R.id.question_text_view).text = Html.fromHtml(question.verbiage, 0);

        //response model
        val currentWorkforceResponseModel = _presenter.currentResponse();

        //answers
        val answers = question.answers.map { it ->

            //selectable model
            SelectableModel(
                it.id,
                it.label(),
                true,
                (currentWorkforceResponseModel != null && (currentWorkforceResponseModel.answerId == it.id))
            );

        };

        //adapter
        _mAdapter = RadioAdapter(
            itemSource = answers,
            itemSelected = { answer ->

                //selected
                _presenter.answerSelected(answer!!.id);

                if(answer.isSelected && answer.isOther()){

                    // Focusing the field fires its focus listener, which marks Other in the
                    // adapter, selects it in the presenter, scrolls and shows the keyboard. This
                    // branch does not reload navigation.
                    questionViewParent.findViewById<View>(R.id.question_other).findViewById<EditText>(R.id.other_edit_text).requestFocus();

                }else{

                    //update navigation
                    _presenter.loadNavigation(
                        onSuccess = { navigation: WorkforceNavigationModel ->

                            //ui: navigation
                            loadNavigation(navigation);

                        },
                        onFailure = { error: String -> AlertUtil.present(requireContext(), "Error", error); }
                    );

                    // Only the navigation bar is redrawn with the refetched data. If the field had
                    // focus, clearing it runs the focus listener's else branch, which empties the
                    // Other text in both the presenter and the field.
                    questionViewParent.findViewById<View>(R.id.question_other).findViewById<EditText>(R.id.other_edit_text).clearFocus();

                }

            }
        );

        //answer other
        val answer = question.answers.firstOrNull { x -> x.verbiage.lowercase() == "other" }?.id;
        // The Other answer is the first one whose lowercased verbiage is exactly "other", so
        // "Other" and "OTHER" match but "Other (specify)" does not.
        if(answer != null){

            //other view
            val otherView = questionViewParent.findViewById<View>(R.id.question_other);

            //change visibility to visible
            otherView.visibility = View.VISIBLE;

            //text
            val editText = otherView.findViewById<EditText>(R.id.other_edit_text);
            // Prefills the field from the saved response, or empty when there is none. The flag is
            // still false here, so the watcher does not forward this text.
            editText.setText(currentWorkforceResponseModel?.answerText ?: "");

            //hide keyboard
            UtilFunctions.hideKeyboard(requireView());

            //configure edit text
            editText.hint = "If Other Please Specify";

            //clear focus
            otherView.clearFocus();

            //adding on focus change listener
            editText.setOnFocusChangeListener { v, hasFocus ->

                if(_isQuestionLoaded){

                    // The text restored on focus comes from the response read when this question
                    // was built, not from text typed since. Because the flag is true, that setText
                    // also goes through the watcher to setCurrentOther. Losing focus clears both
                    // the presenter's text and the field.
                    if(hasFocus){

                        //adapter
                        _mAdapter.selectOther()

                        //presenter
                        _presenter.answerSelected(answer);

                        //scroll down on recyclerview
                        questionViewParent.findViewById<RecyclerView>(R.id.question_recycler_view).scrollToPosition(answers.size);

                        //show keyboard
                        UtilFunctions.showKeyboard(v)

                        //set text
                        editText.setText(currentWorkforceResponseModel?.answerText);

                    }else{

                        //presenter
                        _presenter.setCurrentOther("");

                        //clear text
                        editText.setText("");

                        //hide keyboard
                        UtilFunctions.hideKeyboard(v);

                    }

                }

            }

            //on text changed
            editText.addTextChangedListener(object: TextWatcher{

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    // Once the question is loaded, every edit is forwarded to the presenter; edits
                    // made during setup are dropped.
                    if(_isQuestionLoaded){

                        //presenter
                        _presenter.setCurrentOther(s.toString());

                    }

                }

                override fun afterTextChanged(s: Editable?) {}

            })

        }else{

            // When there is no Other answer the field is hidden; listeners from earlier questions
            // remain attached but cannot receive focus or input.
            questionViewParent.findViewById<View>(R.id.question_other).visibility = View.GONE;

        }

        //recycler view
        val recyclerView = questionViewParent.findViewById<RecyclerView>(R.id.question_recycler_view);
        // A new layout manager and adapter are set for each question, so the list redraws from
        // this question's answers alone.
        val layoutManager = LinearLayoutManager(recyclerView.context);
        recyclerView.layoutManager = layoutManager;
        recyclerView.adapter = _mAdapter;

        //is question loaded
        _isQuestionLoaded = true;

    }

    /**
     * The presenter calls onLoad to show the saving screen. On success the loading screen is
     * dismissed and the host is cast to MainActivity, which throws ClassCastException under any
     * other activity. The screen pops back to the parent tag only after the profile refresh
     * succeeds; otherwise it shows an alert and stays.
     */
    private fun save(){

        //save
        _presenter.save(
            onLoad = { presentLoadingScreen("Saving Workforce Survey"); },
            onSuccess = {

                //dismiss loading screen
                dismissLoadingScreen();

                //refresh profile
                (activity as MainActivity).refreshProfileWorkforce(
                    onSuccess = {

                        parentFragmentManager.popBackStack(_parentTag, 0);

                    },
                    onError = { error ->

                        //dismiss loading screen
                        dismissLoadingScreen();

                        //present error
                        AlertUtil.present(requireContext(), "Error", error);

                    }
                );

            },
            onFailure = { error ->

                //dismiss loading screen
                dismissLoadingScreen();

                //present error
                AlertUtil.present(requireContext(), "Error", error);

            }
        );

    }

    /**
     * After super returns, view is null; the view == null checks in onLoad's survey callbacks
     * depend on this.
     */
    override fun onDestroyView() {
        super.onDestroyView();
    }

}
