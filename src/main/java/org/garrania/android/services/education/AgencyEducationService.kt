/*
 * Wraps education REST calls for training officer and agency courses, turning each Retrofit call
 * into callback-style results. Each method builds its call through RequestBuilders. The component
 * and course-list fetches enqueue their own Callback: a parsed body goes to onComplete, error-body
 * text goes to onError, and a network failure passes the throwable's localized message, or an
 * empty string if there is none. The update, add, fetch-one and delete methods hand their call and
 * callbacks to CallAggregator. The object keeps no state between calls.
 */
package org.garrania.android.services.education

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.models.mdto.to.TOEducationModel
import org.garrania.android.models.mdto.to.TrainingOfficerCourse
import org.garrania.android.services.processorutils.CallAggregator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AgencyEducationService {
    fun gatherCourseComponents(courseId: Int, onComplete: (TOEducationModel) -> Unit, onError: (String) -> Unit) {
        RequestBuilders.Get.education.getCourseComponents(courseId = courseId.toString()).enqueue(object: Callback<TOEducationModel> {
            override fun onFailure(call: Call<TOEducationModel>, t: Throwable) {
                // Failures that carry no message still reach onError, with an empty string.
                onError.invoke(t.localizedMessage ?: "")
            }

            override fun onResponse(call: Call<TOEducationModel>, response: Response<TOEducationModel>) {
                // A successful response with no body and no error body calls neither callback.
                response.body()?.let(onComplete)
                // use closes the error body once its text has been read.
                response.errorBody()?.use { errorBody ->
                    onError(errorBody.string())
                }
            }
        })
    }

    fun getTOCourses(onComplete: (List<TrainingOfficerCourse>) -> Unit = { }, onError: (String) -> Unit = { }) {
        RequestBuilders.Get.education.getTOCourses().enqueue(object: Callback<List<TrainingOfficerCourse>> {
            override fun onFailure(call: Call<List<TrainingOfficerCourse>>, t: Throwable) {
                onError.invoke(t.localizedMessage ?: "")
            }

            override fun onResponse(call: Call<List<TrainingOfficerCourse>>, response: Response<List<TrainingOfficerCourse>>) {
                response.body()?.let { responseBody ->
                    val sortedDates = responseBody.sortedBy { it.dateCompleted }
                    onComplete.invoke(sortedDates)
                }
                response.errorBody()?.use { errorBody ->
                    onError(errorBody.string())
                }
            }
        })
    }

    /**
     * This method takes onError before onComplete, the reverse of the fetch methods, so check
     * argument order when calling positionally.
     */
    fun updateTOCourse(course: AgencyCourse, onError: (String) -> Unit, onComplete: (String) -> Unit) {
        val education = RequestBuilders.Put.education
        val body = RequestBuilders.requestBody(course)
        val call = education.updateAgencyCourse(id = course.id.toString(), body = body)
        CallAggregator.getResponseBody(call, onComplete, onError)
    }

    fun addTOCourse(course: AgencyCourse, onError: (String) -> Unit, onComplete: (AgencyCourse) -> Unit) {
        val call = RequestBuilders.Post.education.createAgencyCourse(body = RequestBuilders.requestBody(course))
        CallAggregator.agencyCourseCall(call, onComplete, onError)
    }

    fun getAgencyCourse(id: Int, onComplete: (AgencyCourse) -> Unit = { }, onError: (String) -> Unit = { }) {
        val call = RequestBuilders.Get.education.getAgencyCourse(id = id.toString())
        CallAggregator.agencyCourseCall(call, onComplete, onError)
    }

    fun deleteAgencyCourse(agencyCourse: AgencyCourse, onComplete: () -> Unit, onError: (String) -> Unit) {
        val call = RequestBuilders.Delete.education.deleteAgencyCourse(id = agencyCourse.id.toString())
        // The delete result is passed back as a string, which is dropped here so that callers get
        // a no-argument completion.
        CallAggregator.getResponseBody(call, { onComplete() }, onError)
    }
}
