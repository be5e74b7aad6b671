/*
 * Shows the provider's education management screen: a profile header, a recertification-cycle bar,
 * an education-progress bar, a recertification-model label and a list of drawer sections.
 * onViewCreated creates the presenter, wires the navigation bar and starts the load. setupProfile
 * and setupDrawer fill the screen from presenter getters and UserSession data. Loading, errors and
 * navigation all go through parentFragmentManager, so dismissLoadingScreen and onError pop the top
 * back-stack entry. After the first measured layout, the scroll content is stretched and padded so
 * it sits below the profile header.
 */
package org.garrania.android.uifragments.provider.education

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.UserSession
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.presenters.provider.education.ManageEducationPresenter
import org.garrania.android.recyclerview.dashboard.DrawerSectionAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.dashboard.AccountInformation
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.ScreenUtil
import org.garrania.android.utility.UIUtils
import org.garrania.android.views.provider.education.IManageEducation

/**
 * The presenter is lateinit, so any View callback that reads it before onViewCreated has run
 * throws UninitializedPropertyAccessException.
 */
class ManageEducation : Fragment(), IManageEducation.View {
    companion object {
        private const val RECEIVER = "RECEIVER"
        private const val COURSE = "Course"
        const val Tag = "ManageEducationFragment"
    }

    /**
     * Assigned only in setupDrawer and replaced on each call there.
     */
    private lateinit var mAdapter: DrawerSectionAdapter
    private lateinit var presenter: IManageEducation.Presenter
    val layout = R.layout.fragment_manage_education

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter gets this fragment as its view, so it must exist before loadEducation and
        // before any callback reads presenter getters.
        presenter = ManageEducationPresenter(this)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle)
            .text = getString(R.string.manage_education)
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack)
            .setOnClickListener {
                parentFragmentManager.popBackStackImmediate()
            }
        presenter.loadEducation()

        // Turning off nested scrolling lets the surrounding scroller handle flings instead of the
        // RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView).isNestedScrollingEnabled =
            false
        val v: View = requireView()
        // Once measured, stretch the scroll content to the top layout's height and offset it below the profile header
        v.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Global layout can fire before the view has a size; returning early keeps the
                    // listener attached until a pass with nonzero width and height.
                    if (v.getMeasuredWidth() <= 0 || v.getMeasuredHeight() <= 0) {
                        return
                    }
                    // Removed on the first valid pass so the adjustments run once. Setting
                    // layoutParams below triggers another layout, which would call this again.
                    v.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this)
                    // Only grows the content. For example, a 600px scroller with a 900px topLayout
                    // is set to 900px, while a 1000px scroller is left alone.
                    if (requireView().findViewById<LinearLayout>(R.id.scroller_layout).height < requireView().findViewById<RelativeLayout>(R.id.topLayout).height) {
                        val layout = requireView().findViewById<LinearLayout>(R.id.scroller_layout).layoutParams
                        layout.height = requireView().findViewById<RelativeLayout>(R.id.topLayout).height
                        requireView().findViewById<LinearLayout>(R.id.scroller_layout).layoutParams = layout
                    }
                    // A zero delay defers the padding until after the current layout pass. With
                    // profileLayout at 200px and dpToPx(8) at 16px on a 2x screen, the top padding
                    // is 184px.
                    Handler().postDelayed(Runnable {
                        val dimensionPixelSize: Int =
                            requireView().findViewById<LinearLayout>(R.id.profileLayout).height - ScreenUtil.dpToPx(
                                8
                            )
                        requireView().findViewById<LinearLayout>(R.id.scroller_layout)
                            .setPadding(0, dimensionPixelSize, 0, 0)
                    }, 0)
                }
            })
    }

    override fun setupProfile() {
        // The name is bottom-aligned because the level label below it is made visible.
        requireView().findViewById<TextView>(R.id.nameLabel).text = presenter.providerName()
        requireView().findViewById<TextView>(R.id.nameLabel).gravity =
            Gravity.START or Gravity.BOTTOM
        requireView().findViewById<TextView>(R.id.levelLabel).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.levelLabel).text = presenter.providerLevel()
        val certification = UserSession.certification
        val registration = certification.currentRegistration
        // The !! throws if the certification has no current registration. Level ids 1 to 4 pick a
        // sticker; any other id leaves the image as laid out.
        when (registration!!.levelId) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.stickerImage)
                    .setImageResource(R.drawable.sticker_emr)
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.stickerImage)
                    .setImageResource(R.drawable.sticker_emt)
            }
            3 -> {
                requireView().findViewById<ImageView>(R.id.stickerImage)
                    .setImageResource(R.drawable.sticker_aemt)
            }
            4 -> {
                requireView().findViewById<ImageView>(R.id.stickerImage)
                    .setImageResource(R.drawable.sticker_paramedic)
            }
            else -> {}
        }
        // Pushes AccountInformation on top of this screen through addFragment, so back returns
        // here.
        requireView().findViewById<Button>(R.id.profileButton).setOnClickListener {
            addFragment(AccountInformation(), "ACCOUNT_INFORMATION")
        }
        val recertProgress =
            requireView().findViewById<ConstraintLayout>(R.id.recertProgress)
        recertProgress.findViewById<AppCompatTextView>(R.id.progressView_titleTextView).text =
            getString(R.string.recertification_cycle)
        recertProgress.findViewById<AppCompatTextView>(R.id.progressView_titleValueTextView).text =
            presenter.recertificationCycleDates()
        // The max is set before the progress because ProgressBar clamps progress to its current
        // max.
        recertProgress.findViewById<ProgressBar>(R.id.progressView_progressBar).max =
            presenter.recertificationMaxProgress()
        recertProgress.findViewById<ProgressBar>(R.id.progressView_progressBar)
            .setProgress(presenter.recertificationCompletedProgress())
        recertProgress.findViewById<AppCompatTextView>(R.id.progressView_subtitleTextView).text =
            presenter.recertificationDaysLeft()
        // Recertification shows filled progress in gray over a primary-colored track.
        recertProgress.findViewById<ProgressBar>(R.id.progressView_progressBar)
            .progressTintList = ContextCompat.getColorStateList(
            requireContext(),
            R.color.registryGray6
        )
        recertProgress.findViewById<ProgressBar>(R.id.progressView_progressBar)
            .progressBackgroundTintList = ContextCompat.getColorStateList(
            requireContext(),
            R.color.registryPrimary6
        )
        val educationProgress = requireView().findViewById<ConstraintLayout>(R.id.educationProgress)
        educationProgress.findViewById<AppCompatTextView>(R.id.progressView_titleTextView).text =
            getString(R.string.education_progress)
        educationProgress.findViewById<AppCompatTextView>(R.id.progressView_titleValueTextView).text =
            presenter.educationProgressPercentageLabel()
        // A fixed max of 100 lets the presenter's percentage be used directly as the progress
        // value.
        educationProgress.findViewById<ProgressBar>(R.id.progressView_progressBar).max = 100
        educationProgress.findViewById<ProgressBar>(R.id.progressView_progressBar)
            .setProgress(presenter.educationProgressPercentage())
        // Education progress has no subtitle, unlike the recertification bar.
        educationProgress.findViewById<AppCompatTextView>(R.id.progressView_subtitleTextView).visibility =
            View.GONE
        // Only exactly 100 switches to the success tint; any other value, including one above 100,
        // keeps the primary tint.
        if (presenter.educationProgressPercentage() == 100) {
            educationProgress.findViewById<ProgressBar>(R.id.progressView_progressBar)
                .progressTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.registrySuccess6)
        } else {
            educationProgress.findViewById<ProgressBar>(R.id.progressView_progressBar)
                .progressTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.registryPrimary6)
        }
        requireView().findViewById<AppCompatTextView>(R.id.manageEducationView_recertificationModelTextView).text =
            presenter.recertificationModel()
    }

    /**
     * Builds a new adapter from the given sections on each call. The adapter gets the parent
     * fragment manager, so any navigation it starts uses the same stack as this fragment.
     */
    override fun setupDrawer(sections: ArrayList<DrawerSection>) {
        val context = requireContext()
        val fragmentManager = parentFragmentManager
        mAdapter = DrawerSectionAdapter(context, fragmentManager, sections)
        requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mAdapter
        }
    }

    override fun presentLoadingScreen() {
        // Shows the loading fragment inside this screen's root container.
        Loading.showLoadingFragment(parentFragmentManager, R.id.manageEducationView)
    }

    override fun dismissLoadingScreen() {
        // Pops whatever entry is on top of the parent stack, so this relies on the loading
        // fragment being the last one pushed.
        parentFragmentManager.popBackStackImmediate()
    }

    override fun reloadApplication() {
        // The cast throws ClassCastException if the host activity is not MainActivity.
        val activity = requireActivity() as MainActivity
        activity.refreshRecertificationApplication()
    }

    /**
     * Uses add rather than replace, so this fragment stays underneath. commitAllowingStateLoss
     * lets the commit go through after state is saved, at the cost of the transaction possibly
     * being lost on restore.
     */
    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        parentFragmentManager
            .beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Returns when there is no view, for example before onCreateView or after onDestroyView.
        val removeNotificationView: View = view ?: return
        UIUtils.onRotation(removeNotificationView)
    }

    override fun onError(err: String) {
        // The pop runs before the alert so the top entry (normally the loading screen) is gone
        // before the message shows.
        parentFragmentManager.popBackStackImmediate()
        AlertUtil.present(requireContext(), message = err)
    }

    override fun presentAlert(message: String) {
    	// Unlike onError, this shows the message without touching the back stack.
    	AlertUtil.present(requireContext(), message = message)
    }
}
