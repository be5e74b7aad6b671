package org.garrania.android.services.education.course

import android.util.Base64
import android.util.Log
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.education.course.AttachmentUri
import org.garrania.android.models.education.course.CourseAttachment
import org.garrania.android.utility.DispatchGroup
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Service for the attachments of a course: upload, removal and the download URL.
 */
object AttachmentService {

    /**
     * Uploads each attachment to the course, one request per attachment. onComplete runs once
     * every request has answered, whether it succeeded or failed.
     */
    fun add(courseId: Int, attachments: List<CourseAttachment>, onComplete: () -> Unit = {}) {
        val group = DispatchGroup()

        attachments.forEach { attachment ->
            group.enter()

            // The attachment holds its file as base64 text; the upload sends the decoded bytes.
            val bytes = Base64.decode(attachment.data ?: "", Base64.DEFAULT)
            val file = MultipartBody.Part.createFormData(
                "file",
                attachment.name,
                RequestBody.create(MediaType.parse(attachment.type), bytes)
            )

            RequestBuilders.EducationApi.POST
                .addAttachment(courseId = courseId.toString(), file = file)
                .enqueue(LeaveCallback(group))
        }

        group.notify(onComplete)
    }

    /**
     * Removes each attachment by its id, one request per id. onComplete runs once every request
     * has answered, whether it succeeded or failed.
     */
    fun delete(attachmentIds: List<Int>, onComplete: () -> Unit = {}) {
        val group = DispatchGroup()

        attachmentIds.forEach { id ->
            group.enter()

            RequestBuilders.Delete.education
                .deleteAttachment(attachmentID = id.toString())
                .enqueue(LeaveCallback(group))
        }

        group.notify(onComplete)
    }

    /**
     * Looks up the download URL of an attachment.
     */
    fun url(attachmentId: Int, onSuccess: (url: String) -> Unit = {}, onError: (error: String) -> Unit = {}) {
        RequestBuilders.Get.education
            .getAttachmentURL(attachmentId = attachmentId.toString())
            .enqueue(object : Callback<AttachmentUri> {
                override fun onFailure(call: Call<AttachmentUri>, t: Throwable) {
                    onError(t.localizedMessage ?: "")
                }

                override fun onResponse(call: Call<AttachmentUri>, response: Response<AttachmentUri>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) onSuccess(body.uri)
                    else onError(response.errorBody()?.use { it.string() } ?: "Could not find the attachment")
                }
            })
    }

    /**
     * Leaves the group once the request has answered; a failure is only logged.
     */
    private class LeaveCallback(private val group: DispatchGroup) : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            Log.e("Error", t.localizedMessage ?: "")
            group.leave()
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            group.leave()
        }
    }
}
