/*
 * Contracts for a course's attachments: the Presenter saves an AttachmentModel for a
 * TranscriptCourse and runs a delete flow, and the View receives the added or deleted attachments.
 */
package org.garrania.android.views.provider.education

import org.garrania.android.models.provider.education.Attachment
import org.garrania.android.models.provider.education.TranscriptCourse
import org.garrania.android.models.requestmodels.AttachmentModel

/**
 * Interface to handle the workflow within the Attachments Fragment
 */
interface IAttachment {
    interface View {
        fun load()
        fun onError(err: String)
        fun onAttachmentsDeleted(attachments: Collection<Attachment>)
        fun onAttachmentAdded(att: Attachment)
    }

    interface Presenter {
        fun saveAttachment(course: TranscriptCourse, att: AttachmentModel)
        fun onDeleteClicked(att: Attachment): Boolean
        fun onCancelDelete()
        /**
         * Takes no argument, so whatever it confirms must already be held by the implementation.
         */
        fun confirmDeletion()
    }

}
