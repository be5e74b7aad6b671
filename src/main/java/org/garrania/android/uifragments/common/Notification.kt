/*
 * Displays a notification model passed in as a Parcelable: an optional title, a list of message
 * lines, and action and dismiss buttons that run the model's callbacks. getInstance stores the
 * model under NotificationTag and onViewCreated reads it back, so the fragment must be created
 * through getInstance.
 */
package org.garrania.android.uifragments.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.recyclerview.common.DisplayTextAdapter

class Notification : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the argument is missing, which happens when the fragment is built
        // without getInstance.
        val notification = requireArguments().getParcelable<org.garrania.android.models.common.Notification>(
            NotificationTag)!!


        requireView().findViewById<TextView>(R.id.notificationTitleTextView).text = notification.title

        // A blank title collapses the view entirely instead of leaving an empty line.
        requireView().findViewById<TextView>(R.id.notificationTitleTextView).isGone = notification.title.isBlank()

        requireView().findViewById<RecyclerView>(R.id.notificationRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = DisplayTextAdapter(notification.displayMessages())
        }

        requireView().findViewById<AppCompatButton>(R.id.notificationActionButton).text =
            notification.actionName
        requireView().findViewById<AppCompatButton>(R.id.notificationActionButton).setOnClickListener {
            notification.action()
            // The callback runs before any navigation. The two synchronous pops then undo the two
            // most recent back-stack transactions.
            parentFragmentManager.popBackStackImmediate()
            parentFragmentManager.popBackStackImmediate()
        }

        requireView().findViewById<AppCompatButton>(R.id.notificationDismissButton).setOnClickListener {
            // Same sequence as the action button: the dismiss callback first, then two back-stack
            // pops.
            notification.dismissAction()
            parentFragmentManager.popBackStackImmediate()
            parentFragmentManager.popBackStackImmediate()
        }


    }

    companion object {
        const val NotificationTag = "NOTIFICATION"
        const val Tag = "NOTIFICATION_FRAGMENT"
        fun getInstance(notification: org.garrania.android.models.common.Notification): Notification {
            return Notification().apply {
                arguments = Bundle().apply {
                    putParcelable(NotificationTag, notification)
                }
            }
        }

    }
}
