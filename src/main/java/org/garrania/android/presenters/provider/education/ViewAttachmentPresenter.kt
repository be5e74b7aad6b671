/*
 * Resolves a course attachment's URL for the view during construction. A non-blank stored URL goes
 * straight to onUrlRetrieved; otherwise AttachmentService fetches it by id and forwards either the
 * URL or the error.
 */
package org.garrania.android.presenters.provider.education

import org.garrania.android.models.education.course.CourseAttachment
import org.garrania.android.services.education.course.AttachmentService
import org.garrania.android.views.provider.education.IViewAttachment

class ViewAttachmentPresenter(view: IViewAttachment.View, attachment: CourseAttachment) : IViewAttachment.Presenter {

    var view: IViewAttachment.View = view

    init {
        if (attachment.url.isNullOrBlank()) {
            AttachmentService.url(
                    attachment.id,
                    { url -> run { this.view.onUrlRetrieved(url) } },
                    { error -> run { this.view.onError(error) } })
        } else {
            this.view.onUrlRetrieved(attachment.url!!)
        }
    }

}
