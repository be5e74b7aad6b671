package org.garrania.android.uifragments.recertification

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf

import org.garrania.android.R
import org.garrania.android.enumerations.recertification.ChipType
import org.garrania.android.enumerations.recertification.WorkforceStepType
import org.garrania.android.models.recertification.RecertificationStepModel
import org.garrania.android.presenters.recertification.ProfileWorkforcePresenter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.uifragments.profile.professional.provider.HighestEducationFragment
import org.garrania.android.uifragments.profile.provider.ProfileFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.recertification.IProfileWorkforce

/**
 * This fragment allows the user to go to the sub sections of Profile and Workforce.
 *
 * It maintains a parentTag used for navigation, kept in the arguments for the fragment rebuilt
 * after the activity is recreated.
 */
class ProfileWorkforceFragment : BaseFragment() {
    companion object {
        /**
         * Passed as the parent tag to the professional and survey sub sections, giving them this
         * fragment's tag.
         */
        const val Tag = "EMS_SERVICE_FRAGMENT"
        private const val PARENT_TAG = "PARENT_TAG"

        fun getInstance(parentTag: String) = ProfileWorkforceFragment().apply { arguments = bundleOf(PARENT_TAG to parentTag) }
    }

    private lateinit var _presenter: IProfileWorkforce.Presenter
    private val _title = "Profile & Workforce"
    private val _parentTag: String get() = requireArguments().getString(PARENT_TAG)!!

    // Reloads the steps and the recertification application when a sub section reports back
    private val _receiver = object : ResultReceiver(null) {
        // With a null handler, results arrive on whichever thread calls send, and onLoad updates
        // views, so senders must report on the main thread. requireContext throws if the fragment
        // is no longer attached by then.
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            onLoad()
            (requireContext() as MainActivity).refreshRecertificationApplication()
        }
    }

    /**
     * This function initializes the fragment view along with any resources fetching, component initialization or binding needed.
     *
     * @param inflater LayoutInflater instance used to bind the fragment.
     * @param container ViewGroup where this fragment's view should appear.
     * @param savedInstanceState Data stored if the fragment had been paused at any given point in the past, this determines the start state of the fragment.
     * @return view View to be added to the layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_recertification_profile_workforce,
            container,
            false
        )
    }

    /**
     * This function performs the view initialization after the view is created
     *
     * Sets up navigation bar
     *
     * @param view View to be displayed
     * @param savedInstanceState Instance data from previous opening data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Flags of 0 pop back to the entry named by _parentTag and leave that entry on the stack.
        setupNavigation(_title, 0, {
            parentFragmentManager.popBackStack(_parentTag, 0)
        })

        // The presenter must exist before onLoad or refresh run, because the lateinit property
        // throws if it is read first.
        this._presenter = ProfileWorkforcePresenter()

        onLoad()
        // The highest education screen reports its save as a fragment result, passed to the
        // receiver. A result left by a save from the professional profile is dropped first.
        parentFragmentManager.clearFragmentResult(HighestEducationFragment.Tag)
        parentFragmentManager.setFragmentResultListener(HighestEducationFragment.Tag, viewLifecycleOwner) { _, result ->
            _receiver.send(0, result)
        }
    }

    /**
     * Unlike onLoad, this shows no loading screen or alert and leaves the result to the caller's
     * callbacks.
     */
    fun refresh(onSuccess: () -> Unit, onError: (String) -> Unit) {
        _presenter.itemSource({ itemSource ->
            setupSteps(itemSource)
            onSuccess.invoke()
        }, onError)
    }

    private fun onLoad() {
        // The loading screen is dismissed on both the success and the error path.
        presentLoadingScreen("Loading $_title")

        _presenter.itemSource({ itemSource ->
            setupSteps(itemSource)

            dismissLoadingScreen()
        }, { e ->
            dismissLoadingScreen()
            AlertUtil.present(requireContext(), "Error", e)
        })
    }

    /**
     * Each first call throws NoSuchElementException if the item source lacks that step id, so the
     * presenter must always return all three steps.
     */
    private fun setupSteps(itemSource: List<RecertificationStepModel>) {
        //Setup Profile Step
        val profileStep = itemSource.first { it.id == WorkforceStepType.WORKFORCE_PROFILE }
        var view = requireView().findViewById<View>(R.id.profile_workforce_profile_step)
        setupStep(view, profileStep)

        //Setup Professional Step
        val professionalStep = itemSource.first { it.id == WorkforceStepType.WORKFORCE_PROFESSIONAL }
        view = requireView().findViewById(R.id.profile_workforce_professional_step)
        setupStep(view, professionalStep)

        //Setup Survey Step
        val surveyStep = itemSource.first { it.id == WorkforceStepType.WORKFORCE_SURVEY }
        view = requireView().findViewById(R.id.profile_workforce_survey_step)
        setupStep(view, surveyStep)
        // The survey is the last step, so its connector link is hidden.
        view
            .findViewById<View>(R.id.step_link_view)
            .visibility = View.GONE

        //Setup Navigations
        requireView().findViewById<View>(R.id.profile_workforce_profile_step).setOnClickListener {
            val fragment = ProfileFragment(true)
            fragment.setReceiver(_receiver)
            addFragment(
                fragment,
                "PROFILE_FRAGMENT"
            )
        }
        requireView().findViewById<View>(R.id.profile_workforce_professional_step).setOnClickListener {
            addFragment(
                HighestEducationFragment.getInstance(Tag),
                "HIGHEST_EDUCATION_FRAGMENT"
            )
        }
        // No receiver is set here, so returning from the survey does not reload the steps or the
        // application.
        requireView().findViewById<View>(R.id.profile_workforce_survey_step).setOnClickListener {
            addFragment(
                WorkforceSurveyFragment.getInstance(Tag),
                "PRIMARY_EMPLOYER_FRAGMENT"
            )
        }
    }

    private fun setupStep(view: View, step: RecertificationStepModel) {
        view
            .findViewById<ImageView>(R.id.step_icon_image_view)
            .setImageResource(step.imageResourceId)
        view
            .findViewById<TextView>(R.id.step_title_text_view)
            .text = step.title

        // Visibility is set in both branches because the same views are filled again on every
        // reload.
        if (step.description.isNullOrEmpty()) {
            view
                .findViewById<TextView>(R.id.step_description_text_view)
                .visibility = View.GONE
        } else {
            view
                .findViewById<TextView>(R.id.step_description_text_view)
                .visibility = View.VISIBLE
            view
                .findViewById<TextView>(R.id.step_description_text_view)
                .text = step.description!!
        }

        // Both branches set the title background, so a step whose chip is later cleared loses an
        // earlier success shape.
        if (step.chip == null) {
            view
                .findViewById<TextView>(R.id.step_chip_text_view)
                .visibility = View.GONE
            view
                .findViewById<RelativeLayout>(R.id.step_title_layout)
                .setBackground(resources.getDrawable(R.drawable.shape_step, null))
        } else {
            view
                .findViewById<TextView>(R.id.step_chip_text_view)
                .visibility = View.VISIBLE
            view
                .findViewById<TextView>(R.id.step_chip_text_view)
                .setBackgroundResource(step.chip!!.backgroundResourceId)
            view
                .findViewById<TextView>(R.id.step_chip_text_view)
                .text = step.chip!!.label
            view
                .findViewById<TextView>(R.id.step_chip_text_view)
                .setTextColor(requireContext().getColor(step.chip!!.fontColorId))

            // Only COMPLETED gets the success shape; every other chip uses the plain step shape.
            when (step.chip) {
                ChipType.COMPLETED ->
                    view
                        .findViewById<RelativeLayout>(R.id.step_title_layout)
                        .setBackground(resources.getDrawable(R.drawable.shape_step_success, null))
                else ->
                    view
                        .findViewById<RelativeLayout>(R.id.step_title_layout)
                        .setBackground(resources.getDrawable(R.drawable.shape_step, null))
            }
        }

        // The step view is shown only after it has been filled in.
        view.visibility = View.VISIBLE
    }
}
