package org.garrania.android.services

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.directory.DataTypeValidationModel
import org.garrania.android.models.directory.DataTypeValidationRequirementsResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * RequirementsService allows a mechanism to validate provided data according
 * to specific criteria
 */
object RequirementsService {
    /**
     * The load work runs on the IO dispatcher under its own Job, so it is not tied to any caller's
     * lifecycle.
     */
    private val _loadScope: CoroutineScope = CoroutineScope(Job() + Dispatchers.IO)

    /**
     * Counts the outstanding load tasks. Each load sets it anew, and each task's completion
     * callback lowers it by one.
     */
    private var _loadTasks: Int = 2
    private var _securityRequirements: List<DataTypeValidationModel> = emptyList()
    private var _profileRequirements: List<DataTypeValidationModel> = emptyList()

    /**
     * loadComplete invokes onComplete once all load tasks have finished
     */
    @Synchronized
    private fun loadComplete(onComplete: () -> Unit) {
        // Counts the finished task under the lock, as both answer at once on IO threads when their
        // lists are filled. onComplete runs only from the callback that brings the counter to zero
        // or below: with the starting value of 2, that is the second task to finish.
        _loadTasks -= 1
        if (_loadTasks <= 0) {
            onComplete()
        }
    }

    /**
     * load fetches the security and profile requirements
     */
    fun load(onComplete: () -> Unit) {
        // Reset to the two loaders launched below.
        _loadTasks = 2
        _loadScope.launch {
            // Each async block only enqueues its request and returns. awaitAll therefore finishes
            // before the responses arrive, and completion is signalled only through onComplete.
            val loadStatus = listOf(
                async{
                    loadSecurityRequirements{
                        loadComplete(onComplete)
                    }
                },
                async{
                    loadProfileRequirements {
                        loadComplete(onComplete)
                    }
                }
            )

            // Wait until all the load tasks finish
            loadStatus.awaitAll()

        }
    }

    /**
     * loadSecurityRequirements requests the security requirements unless they are already loaded
     */
    private fun loadSecurityRequirements(onComplete: () -> Unit) {
        // An empty list counts as not loaded. A failed request, or a server list with no entries,
        // is requested again on the next load.
        if (_securityRequirements.isEmpty()) {
            // Make the request
            RequestBuilders.SecurityApi.GET.requirementsData()
                .enqueue(object: Callback<DataTypeValidationRequirementsResponseModel> {
                    override fun onFailure(call: Call<DataTypeValidationRequirementsResponseModel>, t: Throwable) {
                        // On failure the list stays empty so that a later load retries it.
                        // onComplete still runs so the counter keeps moving.
                        _securityRequirements = emptyList()

                        onComplete()
                    }

                    override fun onResponse(
                            call: Call<DataTypeValidationRequirementsResponseModel>,
                            response: Response<DataTypeValidationRequirementsResponseModel>
                    ) {
                        val requirementBody = response.body()

                        // Save the list of requirements
                        _securityRequirements = requirementBody?.requirements?.map { it.convert() }?.toList() ?: emptyList()

                        onComplete()
                    }

                })
        } else {
            onComplete()
        }
    }

    /**
     * loadProfileRequirements requests the profile requirements unless they are already loaded
     */
    private fun loadProfileRequirements(onComplete: () -> Unit) {
        if (_profileRequirements.isEmpty()) {
            // Make the request
            RequestBuilders.ProfileApi.GET.requirementsData()
                .enqueue(object: Callback<DataTypeValidationRequirementsResponseModel> {
                    override fun onFailure(call: Call<DataTypeValidationRequirementsResponseModel>, t: Throwable) {
                        _profileRequirements = emptyList()

                        onComplete()
                    }

                    override fun onResponse(
                            call: Call<DataTypeValidationRequirementsResponseModel>,
                            response: Response<DataTypeValidationRequirementsResponseModel>
                    ) {
                        val requirementBody = response.body()

                        // Save the list of requirements
                        _profileRequirements = requirementBody?.requirements?.map { it.convert() }?.toList() ?: emptyList()

                        onComplete()
                    }

                })
        } else {
            onComplete()
        }
    }

    /**
     * Security requirements are searched first, so they win when both lists hold the same name.
     */
    fun dataRequirement(dataTypeName: String): DataTypeValidationModel? {
        return _securityRequirements.firstOrNull { dataTypeName == it.name }
            ?: _profileRequirements.firstOrNull { dataTypeName == it.name }
    }

    /*
     * validateData compares the provided data to any recorded requirements
     * then returns an error message, or null when the data passes every check
     */
    fun <T> validateData(dataTypeName: String, data: T): String? {
        // An unknown name returns a message rather than null, so data with no recorded requirement
        // never passes.
        val requirements = _securityRequirements.firstOrNull { dataTypeName == it.name }
            ?: _profileRequirements.firstOrNull { dataTypeName == it.name }
            ?: return "No validation requirements found"

        val defaultValid = "Data is not formatted properly"
        val defaultMaxRangeMsg = "Data is too long enough"
        val defaultMinRangeMsg = "Data is not long enough"

        // Check integer
        if (data is Int) {
            // Run the min length check
            if (requirements.minLength != null && data.toString().length < requirements.minLength!!) {
                return requirements.minLengthError ?: defaultMinRangeMsg
            }

            // Run the max length check
            if (requirements.maxLength != null && data.toString().length > requirements.maxLength!!) {
                return requirements.maxLengthError ?: defaultMaxRangeMsg
            }

            // Run the min amount check
            if (requirements.minAmount != null && data < requirements.minAmount!!) {
                return requirements.minAmountError ?: "Data is not enough"
            }

            // Run the max amount check
            if (requirements.maxAmount != null && data > requirements.maxAmount!!) {
                return requirements.maxAmountError ?: "Data is too large"
            }

            // Run the regex
            if (!requirements.regex.isNullOrEmpty() && !Regex(requirements.regex!!).matches(data.toString())) {
                return requirements.regexError ?: defaultValid
            }
        }
        else if (data is String) {
            // Run the required check
            if (requirements.isRequired && data.isEmpty()) {
                return requirements.requiredError ?: "Data required"
            }

            // Run the min length check
            if (requirements.minLength != null && data.length < requirements.minLength!!) {
                return requirements.minLengthError ?: defaultMinRangeMsg
            }

            // Run the max length check
            if (requirements.maxLength != null && data.length > requirements.maxLength!!) {
                return requirements.maxLengthError ?: defaultMaxRangeMsg
            }

            // Run the regex
            if (!requirements.regex.isNullOrEmpty() && !Regex(requirements.regex!!).matches(data)) {
                return requirements.regexError ?: defaultValid
            }
        }

        // Checks return at the first failure, so only one message is ever reported.
        return null
    }
}
