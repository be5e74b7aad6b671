/*
 * Drives a step-by-step wizard that creates or edits one Course held in `_course`, and builds the
 * review lists shown at the end. The UI reads `currentStep`, validates it with isStepValid, and
 * moves with next or previous. Setters write straight into the course and raise `_hasChanges`. The
 * `fromReview` flag makes most steps return to REVIEW after one edit instead of walking the whole
 * flow. save and delete pass the course to CourseService, and agencyCourse loads the related
 * agency record and its attendees. Setting the state loads cities asynchronously, and
 * `loadedCities` later decides whether the CITY step is shown.
 */
package org.garrania.android.presenters.education.course

import kotlin.math.ceil
import kotlin.math.floor

import org.garrania.android.directories.educationapi.CourseDirectory
import org.garrania.android.directories.educationapi.EducationDirectory
import org.garrania.android.enumerations.education.course.CourseApprovedByEnum
import org.garrania.android.enumerations.education.course.CourseStepEnum
import org.garrania.android.enumerations.education.course.CourseTypeEnum
import org.garrania.android.enumerations.education.course.CourseYesNoEnum
import org.garrania.android.extensions.toShortDateString
import org.garrania.android.models.directory.LabelModel
import org.garrania.android.models.directory.LocationModel
import org.garrania.android.models.education.course.Course
import org.garrania.android.models.education.course.CourseAttachment
import org.garrania.android.models.education.course.CourseReviewItemModel
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.services.education.AgencyEducationService
import org.garrania.android.services.education.course.AttendeeService
import org.garrania.android.services.education.course.CourseService
import org.garrania.android.utility.extensionfunctions.isUSA
import org.garrania.android.utility.extensionfunctions.toShortDate

class CoursePresenter(private var course: Course, parentTag: String) {
    /**
     * The same Course instance the caller passed in, not a copy. Every setter mutates it in place,
     * and currentCourse hands it back.
     */
    private val _course = course
    /**
     * Raised by every setter that writes and cleared only by a successful save. It can already be
     * true right after construction, because init may call setAgencyName and
     * setRecertificationModel.
     */
    private var _hasChanges = false
    private var _attachmentsModified = false
    /**
     * Name choices for the current type, filled by setType, the name getter, and the COURSE_TYPE
     * and COMPLETION_DATE branches of next and previous. It decides between the COURSE_NAME list
     * step and the COURSE_NAME_INPUT free-text step. Reading it before any of those have run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var _nameOptions: List<LabelModel>
    var currentStep : CourseStepEnum
    var parentTag: String
    /**
     * Set by the caller when a step is opened from the review screen. While true, next and
     * previous send most steps straight back to REVIEW.
     */
    var fromReview = false
    /**
     * Filled by loadCities, and emptied when that load fails. next reads it at the STATE step to
     * skip CITY when there is nothing to pick.
     */
    var loadedCities: List<LocationModel> = listOf()

    init {
        this.parentTag = parentTag

        // Picks the first step by skipping whatever can be filled in automatically. An agency
        // course with exactly one affiliation gets its agency set now; if there is also exactly
        // one active model, that is set too and the wizard starts at COURSE_TYPE. Otherwise it
        // starts at the first choice still open. Non-agency courses always start at COURSE_TYPE.
        currentStep = if (_course.isAgencyCourse) {
            if (TrainingOfficerService.affiliations.count() == 1) {
                setAgencyName(TrainingOfficerService.affiliations.first().agency.name)
                if (EducationDirectory.activeRecertificationModels.count() == 1) {
                    setRecertificationModel(EducationDirectory.activeRecertificationModels.first().id)

                    CourseStepEnum.COURSE_TYPE
                } else {
                    CourseStepEnum.COURSE_RECERTIFICATION_MODEL
                }
            } else {
                CourseStepEnum.COURSE_AGENCY
            }
        } else {
            CourseStepEnum.COURSE_TYPE
        }
    }

    val isPriorToRecertPolicyChange : Boolean
        get() = _course.isPriorToRecertPolicyChange()

    val isLocked : Boolean
        get() = _course.isLocked

    val isAgencyCourse : Boolean
        get() = _course.isAgencyCourse

    /**
     * Returns an error message, or null when the input passes. Int.MIN_VALUE and Int.MAX_VALUE act
     * as "no limit" sentinels, so a length check only runs when a real bound is passed. Example:
     * with max 100, a 101-character input gives the "less than 100" message, while exactly 100
     * characters passes because the test is strictly greater.
     */
    fun isValidInput(input: CharSequence? = null, isRequired: Boolean = false, minLengthRequirement: Int = Int.MIN_VALUE, maxLengthRequirement: Int = Int.MAX_VALUE) : String?
    {
        if (isRequired && (input == null || input.isBlank()))
        {
            return "${currentStep.title} is required"
        }

        // Blank input that isn't required is accepted without length checks. The early returns
        // also guarantee that input is non-null before the `!!` below.
        if (isRequired == false && (input == null || input.isBlank())) {
            return null
        }

        val invalidMinLength = input!!.count() < minLengthRequirement && minLengthRequirement != Int.MIN_VALUE
        val invalidMaxLength = input!!.count() > maxLengthRequirement && maxLengthRequirement != Int.MAX_VALUE

        // Both flags can only be true together when the minimum exceeds the maximum.
        return if (invalidMinLength && invalidMaxLength) {
            "${currentStep.title} must be between $minLengthRequirement and $maxLengthRequirement characters in length"
        } else if (invalidMinLength) {
            "${currentStep.title} must be at least $minLengthRequirement characters in length"
        } else if (invalidMaxLength) {
            "${currentStep.title} must be less than $maxLengthRequirement characters in length"
        } else {
            null
        }
    }

    /**
     * Only the lock flag is copied from the agency record. No other field is touched and
     * `_hasChanges` is not raised.
     */
    fun updateAgencyCourse(agencyCourse: AgencyCourse) {
        _course.isLocked = agencyCourse.isLocked
    }

    val id : Int
        get() = _course.id

    val agencyName : String?
        get() = _course.agencyName

    val recertificationModelName : String?
        get() = EducationDirectory.recertificationModels.firstOrNull { it.id == _course.modelId }?.label

    fun setAgencyName(agencyName: String){
        _hasChanges = true

        // Matches the affiliation case-insensitively, then stores the affiliation's own id and
        // spelling of the name. `first` throws NoSuchElementException if no affiliation matches.
        val agency = TrainingOfficerService.affiliations.first { it.agency.name.lowercase() == agencyName.lowercase() }.agency
        _course.agencyId = agency.agencyId
        _course.agencyName = agency.name
    }

    fun setRecertificationModel(modelId: Int) {
        _hasChanges = true
        _course.modelId = modelId
    }

    val type : CourseTypeEnum?
        get(){
            return _course.type
        }

    fun setType(type: CourseTypeEnum? = null) {
        _hasChanges = true
        // Switching from one type to another clears the name and hours, since name choices and
        // hour units differ by type. Setting a type for the first time, or re-selecting the same
        // one, keeps them.
        if (_course.type != null)
        {
            if (_course.type != type)
            {
                _course.name = null
                _course.hours = null
            }
        }

        _course.type = type
        // Passing null leaves the type cleared, and then this `!!` throws.
        _nameOptions = _course.type!!.selectableValues()
    }

    val name : String?
        get(){
            // Reading the name also refreshes `_nameOptions` when a name exists. detailsItemSource
            // relies on this, because it reads `name` before checking `_nameOptions`.
            if (!_course.name.isNullOrBlank()) {
                _nameOptions = _course.type!!.selectableValues()
            }
            return _course.name
        }

    /**
     * A String argument resolves to this overload, so the value is stored as is, without
     * blank-to-null or newline handling.
     */
    fun setName(name: String) {
        _hasChanges = true
        _course.name = name
    }

    fun setName(name: CharSequence?){
        _hasChanges = true
        // Blank input is stored as null, and newlines are removed so the value stays on one line.
        // The same rule is used by setDescription, setInstructor, setSponsor and the CharSequence
        // setApprovedBy.
        _course.name = if (name.isNullOrBlank()) null else name.toString().replace("\n","")
    }

    val completionDate : String?
        get(){
            return _course.completedDate?.toShortDateString()
        }

    fun setCompletionDate(date: String) {
        _hasChanges = true
        _course.completedDate = date.toShortDate()
        // A new date clears the hours. The DURATION or CREDIT_HOURS step then fails isStepValid
        // until hours are entered again.
        _course.hours = 0.0
    }

    val description : String?
        get(){
            return _course.description
        }

    fun setDescription(description: CharSequence?){
        _hasChanges = true
        _course.description = if (description.isNullOrBlank()) null else description.toString().replace("\n","")
    }

    val duration : String
        get(){
            val hrs = _course.hours ?: 0.0

            // Whole values print without a decimal part, fractional ones as the Double string. For
            // example, 3.0 gives "3", 2.5 gives "2.5", and null hours give "0".
            return if (ceil(hrs) == floor(hrs)) {
                hrs.toInt().toString()
            } else {
                hrs.toString()
            }
        }

    // second value counts quarter hours
    val hoursMinutes : Pair<Int, Int>
        get(){
            if (_course.hours == null) return Pair(0,0)

            // The integer part gives the hours, and the remainder times four, truncated, gives the
            // quarter-hour count. Example: 2.75 gives (2, 3). A value of 2.1 gives (2, 0), because
            // 0.4 truncates to 0.
            val hours : Int = floor(_course.hours!!).toInt()
            val minutes = _course.hours!! - hours

            return Pair(hours, (minutes * 4).toInt())
        }

    val creditHours : Int
        get(){
            if (_course.hours == null) return 0

            // Hours per credit are 8 for courses before the recertification policy change and 10
            // after. The division truncates, so 25 hours after the change give 2 credits.
            val ceHours = if (_course.isPriorToRecertPolicyChange()) 8.0 else 10.0

            return (_course.hours!! / ceHours).toInt()
        }

    fun setDuration(hour: Int, min: Int) {
        _hasChanges = true
        // `min` is a count of quarter hours, the inverse of hoursMinutes. For example, (2, 3)
        // stores 2 + 45/60 = 2.75 hours.
        _course.hours = hour + (15.0 * min.toDouble())/60.0
    }

    fun setCreditHours(creditHours: Int) {
        _hasChanges = true
        // Stores the credits converted to hours using the same 8-or-10 factor that creditHours
        // divides by. For example, 3 credits become 30 hours after the policy change, or 24 before
        // it.
        _course.hours = if (_course.isPriorToRecertPolicyChange()) creditHours.toDouble() * 8.0 else creditHours.toDouble() * 10.0
    }

    val attachments : List<CourseAttachment>
        get() = _course.allAttachments()

    fun addAttachment(attachment : CourseAttachment) {
        _hasChanges = true
        _course.attachmentsAdded.add(attachment)
    }

    /**
     * A saved attachment is queued for removal by id. An attachment added in this session is just
     * dropped from the pending additions, so nothing is sent for it.
     */
    fun removeAttachment(attachment : CourseAttachment) {
        _hasChanges = true
        if (_course.attachments.contains(attachment))
        {
            _course.attachmentsRemoved.add(attachment.id)
        } else {
            _course.attachmentsAdded.remove(attachment)
        }
    }

    val providerTaught : CourseYesNoEnum?
        get() = _course.isProviderTaught

    fun setProviderTaught(isProviderTaught : CourseYesNoEnum){
        _hasChanges = true
        _course.isProviderTaught = isProviderTaught
    }

    val instructorPresent : CourseYesNoEnum?
        get() = _course.hadLiveInstructor

    fun setInstructorPresent(hadLiveInstructor : CourseYesNoEnum){
        _hasChanges = true
        _course.hadLiveInstructor = hadLiveInstructor
    }

    val instructor : String?
        get() = _course.instructor

    fun setInstructor(instructor : CharSequence?){
        _hasChanges = true
        _course.instructor = if (instructor.isNullOrBlank()) null else instructor.toString().replace("\n","")
    }

    val sponsor : String?
        get() = _course.sponsor

    fun setSponsor(sponsor : CharSequence?){
        _hasChanges = true
        _course.sponsor = if (sponsor.isNullOrBlank()) null else sponsor.toString().replace("\n","")
    }

    val approvedById : Int?
        get() = _course.approvedById


    fun setApprovedById(approvedBy : CourseApprovedByEnum){
        // Re-selecting the current approver is a no-op during the normal flow. From review it runs
        // again, which clears the free text, so next then routes to the free-text step.
        if (_course.approvedById != null && _course.approvedById == approvedBy.id && fromReview.not() ) return

        _hasChanges = true
        _course.approvedById = approvedBy.id
        _course.approvedBy = null

        // OTHER and STATE_EMS_OFFICE leave the approver text null for the user to type it. Every
        // other choice copies its fixed text from the enum.
        if (_course.approvedById != CourseApprovedByEnum.OTHER.id && _course.approvedById != CourseApprovedByEnum.STATE_EMS_OFFICE.id)
        {
            setApprovedBy(approvedBy.value)
        }
    }

    val approvedBy : String?
        get() = _course.approvedBy

    fun setApprovedBy(approvedBy : String?){
        _hasChanges = true
        _course.approvedBy = approvedBy
    }

    fun setApprovedBy(approvedBy : CharSequence?){
        _hasChanges = true
        _course.approvedBy = if (approvedBy.isNullOrBlank()) null else approvedBy.toString().replace("\n","")
    }

    val country : String?
        get() = _course.country

    fun setCountry(selected : LocationModel){
        // Re-selecting the current country keeps the existing state and city. A different country
        // clears both, since they belong to the old country.
        if (selected.code == _course.countryCode) return

        _hasChanges = true
        _course.countryCode = selected.code
        _course.country = selected.label

        _course.stateCode = null
        _course.administrativeArea = null

        _course.locality = null
        _course.localityFeatureId = null
    }

    val state : String?
        get() = _course.administrativeArea

    fun setState(selected : LocationModel, onComplete : () -> Unit = {}){
        // Returns without calling onComplete when the state is unchanged. In that case
        // `loadedCities` keeps whatever the last load produced.
        if (selected.code == _course.stateCode) return

        _hasChanges = true
        _course.stateCode = selected.code
        _course.administrativeArea = selected.label

        _course.locality = null
        _course.localityFeatureId = null

        loadCities(onComplete)
    }

    private fun loadCities(onComplete : () -> Unit = {}){
        // onComplete runs after both success and failure, so a caller waiting on it always
        // continues. A failed load leaves an empty list, which makes next skip the CITY step.
        CourseDirectory.cities(
            _course.stateCode!!,
            { cities ->
                loadedCities = cities

                onComplete.invoke()
            },
            {
                loadedCities = listOf()

                onComplete.invoke()
            }
        )
    }

    val city : String?
        get() = _course.locality

    /**
     * Stores both the display label and the feature id. Unlike the country and state setters,
     * there is no same-value check.
     */
    fun setCity(selected : LocationModel){
        _hasChanges = true

        _course.locality = selected.label
        _course.localityFeatureId = selected.id
    }

    fun runValidation() {
        if (!_course.isValid()) {
            _course.errors()
        }
    }

    /**
     * An existing course (id > 0) is updated, and any other id is added as new. `_hasChanges`
     * clears only in the success callback. An invalid course never reaches the service, and the
     * error text from errors() goes to onError instead.
     */
    fun save(onSuccess: () -> Unit = { }, onError: (String) -> Unit = { }) {
        if (_course.isValid()) {
            if (_course.id > 0) {
                CourseService.update(_course, {
                    _hasChanges = false

                    onSuccess()
                }, onError)
            } else {
                CourseService.add(_course, {
                    _hasChanges = false

                    onSuccess()
                }, onError)
            }
        } else {
            onError(_course.errors())
        }
    }

    fun delete(onSuccess: () -> Unit = { }, onError: (String) -> Unit = { }) {
        // A locked course is refused locally with a fixed message, without calling the service.
        if (course.isLocked) {
            onError("Cannot delete a locked course")
        } else {
            CourseService.delete(_course, onSuccess, onError)
        }
    }

    fun hasChanges() : Boolean {
        return _hasChanges
    }

    fun attachmentsModified() : Boolean {
        // Computed from the pending add and remove lists, so adding and then removing the same new
        // attachment counts as no modification.
        return _course.attachmentsAdded.isNotEmpty() || _course.attachmentsRemoved.isNotEmpty()
    }

    fun review() {
        runValidation()
    }

    fun isCourseValid() : Boolean{
        return _course.isValid()
    }

    fun inputErrors() : String {
        return _course.errors()
    }

    /**
     * Returns whether the current step's data is acceptable, plus the message to show when it
     * isn't. For the simple steps the message is filled in even when the check passes, so callers
     * should look at the Boolean first.
     */
    fun isStepValid() : Pair<Boolean, String?>{
        return when (currentStep) {
            CourseStepEnum.COURSE_AGENCY -> Pair(_course.agencyName.isNullOrBlank().not(), "${currentStep.title} Invalid")
            // Checked against the active models only, so a stored model that is no longer active
            // fails this step.
            CourseStepEnum.COURSE_RECERTIFICATION_MODEL -> Pair(EducationDirectory.activeRecertificationModels.map { it.id }.contains(_course.modelId), "${currentStep.title} Invalid")
            CourseStepEnum.COURSE_TYPE -> Pair(_course.type != null, "${currentStep.title} Invalid")
            CourseStepEnum.COURSE_NAME -> Pair(_course.name.isNullOrBlank().not(), "${currentStep.title} Invalid")
            CourseStepEnum.COURSE_NAME_INPUT -> {
                // The minimum of 0 is a real bound rather than the sentinel, but no length is
                // below 0, so in practice only "required" and the maximum apply.
                val errorMessage = isValidInput(_course.name, true, 0, CourseDirectory.requirements.nameMaxLength)
                Pair(errorMessage.isNullOrBlank(), errorMessage)
            }
            CourseStepEnum.COMPLETION_DATE -> Pair(_course.completedDate != null, "${currentStep.title} Invalid")
            CourseStepEnum.DESCRIPTION -> {
                // The description is required only for courses after the recertification policy
                // change. Before it, an empty description passes.
                val errorMessage = isValidInput(_course.description, isRequired = _course.isPriorToRecertPolicyChange().not(), maxLengthRequirement = CourseDirectory.requirements.descriptionMaxLength)
                Pair(errorMessage.isNullOrBlank(), errorMessage)
            }
            CourseStepEnum.DURATION -> Pair(((_course.hours ?: 0.0) > 0), "${currentStep.title} Invalid")
            CourseStepEnum.CREDIT_HOURS -> Pair(((_course.hours ?: 0.0) > 0), "${currentStep.title} Invalid")
            CourseStepEnum.ATTACHMENT -> Pair(true, null)
            CourseStepEnum.PROVIDER_TAUGHT -> Pair(_course.isProviderTaught != CourseYesNoEnum.NOT_SELECTED, "${currentStep.title} Invalid")
            CourseStepEnum.LIVE_INSTRUCTOR -> Pair(_course.hadLiveInstructor != CourseYesNoEnum.NOT_SELECTED, "${currentStep.title} Invalid")
            CourseStepEnum.INSTRUCTOR -> Pair(true, null)
            CourseStepEnum.SPONSOR -> {
                val errorMessage = isValidInput(_course.sponsor, isRequired = _course.isPriorToRecertPolicyChange().not(), maxLengthRequirement = CourseDirectory.requirements.sponsorMaxLength)
                Pair(errorMessage.isNullOrBlank(), errorMessage)
            }
            CourseStepEnum.APPROVED_BY ->  Pair(_course.approvedById != null, "${currentStep.title} Invalid")
            CourseStepEnum.STATE_APPROVER -> {
                val errorMessage = isValidInput(_course.approvedBy, isRequired = true, maxLengthRequirement = CourseDirectory.requirements.approvedByMaxLength)
                Pair(errorMessage.isNullOrBlank(), errorMessage)
            }
            CourseStepEnum.APPROVER -> {
                val errorMessage = isValidInput(_course.approvedBy, isRequired = true, maxLengthRequirement = CourseDirectory.requirements.approvedByMaxLength)
                Pair(errorMessage.isNullOrBlank(), errorMessage)
            }
            CourseStepEnum.COUNTRY -> Pair(_course.country.isNullOrBlank().not(), "${currentStep.title} Invalid")
            CourseStepEnum.STATE -> {
                // State is required only when the country code is the USA. Otherwise any value,
                // including none, passes.
                if (_course.countryCode!!.isUSA().not())
                {
                    Pair(true, null)
                } else {
                    Pair(_course.stateCode.isNullOrBlank().not(), "${currentStep.title} Invalid")
                }
            }
            CourseStepEnum.CITY -> {
                // This check reads the stored country label rather than the country code used by
                // the STATE branch.
                if (_course.country!!.isUSA().not())
                {
                    Pair(true, null)
                } else {
                    Pair(_course.locality.isNullOrBlank().not(), "${currentStep.title} Invalid")
                }
            }
            CourseStepEnum.CANCEL -> Pair(true, null)
            CourseStepEnum.REVIEW -> Pair(true, null)
        }
    }

    fun next() {
        // Walks the wizard forward. Most steps jump back to REVIEW when `fromReview` is set.
        // Non-agency example: COURSE_TYPE, name step, COMPLETION_DATE, DESCRIPTION, DURATION,
        // ATTACHMENT, PROVIDER_TAUGHT, LIVE_INSTRUCTOR, INSTRUCTOR, SPONSOR, APPROVED_BY, then an
        // optional approver text step, COUNTRY, STATE, CITY, REVIEW. Agency courses skip
        // ATTACHMENT and PROVIDER_TAUGHT.
        currentStep = when (currentStep) {
            CourseStepEnum.COURSE_AGENCY -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.COURSE_RECERTIFICATION_MODEL
                }
            }
            CourseStepEnum.COURSE_RECERTIFICATION_MODEL -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.COURSE_TYPE
                }
            }
            CourseStepEnum.COURSE_TYPE -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    // Recomputes the name choices for the chosen type. An empty list sends the
                    // user to free-text entry instead of a picker. The `!!` requires a type, which
                    // isStepValid enforces at this step.
                    _nameOptions = _course.type!!.selectableValues()
                    if (_nameOptions.isEmpty()) {
                        CourseStepEnum.COURSE_NAME_INPUT
                    } else {
                        CourseStepEnum.COURSE_NAME
                    }
                }
            }
            CourseStepEnum.COURSE_NAME -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.COMPLETION_DATE
                }
            }
            CourseStepEnum.COURSE_NAME_INPUT -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.COMPLETION_DATE
                }
            }
            CourseStepEnum.COMPLETION_DATE -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.DESCRIPTION
                }
            }
            CourseStepEnum.DESCRIPTION -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    // College courses are entered as credits, all other types as an hours and
                    // quarter-hours duration.
                    if (_course.type == CourseTypeEnum.COLLEGE) {
                        CourseStepEnum.CREDIT_HOURS
                    } else {
                        CourseStepEnum.DURATION
                    }
                 }
            }
            CourseStepEnum.DURATION -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    // Agency courses skip the attachment and provider-taught steps.
                    if (_course.isAgencyCourse) {
                        CourseStepEnum.LIVE_INSTRUCTOR
                    } else {
                        CourseStepEnum.ATTACHMENT
                    }
                }
            }
            CourseStepEnum.CREDIT_HOURS -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    if (_course.isAgencyCourse) {
                        CourseStepEnum.LIVE_INSTRUCTOR
                    } else {
                        CourseStepEnum.ATTACHMENT
                    }
                }
            }
            CourseStepEnum.ATTACHMENT -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.PROVIDER_TAUGHT
                }
            }
            CourseStepEnum.PROVIDER_TAUGHT -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    if (_course.isAgencyCourse) {
                        CourseStepEnum.INSTRUCTOR
                    } else {
                        CourseStepEnum.LIVE_INSTRUCTOR
                    }
                }
            }
            CourseStepEnum.LIVE_INSTRUCTOR -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.INSTRUCTOR
                }
            }

            CourseStepEnum.INSTRUCTOR -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.SPONSOR
                }
             }

            CourseStepEnum.SPONSOR -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.APPROVED_BY
                }
            }

            CourseStepEnum.APPROVED_BY -> {
                // From review, this returns directly only when the approver text is already filled
                // in. An empty text, for example after choosing OTHER again, sends the user on to
                // the free-text step.
                if (fromReview && !_course.approvedBy.isNullOrEmpty()) {
                    CourseStepEnum.REVIEW
                } else {
                    // approvedById must be set here. The APPROVED_BY step only validates once an
                    // id is chosen. An enum value with no text needs free-text entry:
                    // STATE_APPROVER for the State EMS Office approver (id 0), APPROVER otherwise.
                    val approvedBy = CourseApprovedByEnum.fromId(_course.approvedById!!)
                    if (approvedBy.value.isNullOrBlank()) {
                        if (_course.approvedById == CourseApprovedByEnum.STATE_EMS_OFFICE.id) {
                            CourseStepEnum.STATE_APPROVER
                        } else {
                            CourseStepEnum.APPROVER
                        }
                    } else {
                        CourseStepEnum.COUNTRY
                    }
                }
            }
            CourseStepEnum.STATE_APPROVER -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.COUNTRY
                }
            }

            CourseStepEnum.APPROVER -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.COUNTRY
                }
             }

            CourseStepEnum.COUNTRY -> {
                // The location steps ignore `fromReview`. Editing the country from review always
                // continues through state and city before reaching REVIEW. Only a USA country code
                // shows the STATE step.
                if(_course.countryCode!!.isUSA())
                {
                    CourseStepEnum.STATE
                } else {
                    CourseStepEnum.REVIEW
                }
            }
            CourseStepEnum.STATE -> {
                // Skips CITY when no cities were loaded for the chosen state, including when the
                // load failed.
                if (loadedCities.isEmpty()) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.CITY
                }
             }

            CourseStepEnum.CITY -> CourseStepEnum.REVIEW
            // REVIEW is terminal for navigation. Leaving it is up to the caller. CANCEL stays on
            // CANCEL unless the edit began from review.
            CourseStepEnum.REVIEW -> CourseStepEnum.REVIEW
            CourseStepEnum.CANCEL -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.CANCEL
                }
            }
        }
    }

    fun previous() {
        // Walks the wizard backward, mirroring next. Steps that init skipped automatically are
        // skipped again, and going back past the first step lands on CANCEL.
        currentStep = when (currentStep) {
            CourseStepEnum.COURSE_AGENCY -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.CANCEL
                }
            }
            CourseStepEnum.COURSE_RECERTIFICATION_MODEL -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    // The agency step exists only for agency courses with more than one
                    // affiliation. Otherwise init chose the agency, and going back from here
                    // cancels.
                    if (_course.isAgencyCourse && TrainingOfficerService.affiliations.count() > 1) {
                        CourseStepEnum.COURSE_AGENCY
                    } else {
                        CourseStepEnum.CANCEL
                    }
                }
            }
            CourseStepEnum.COURSE_TYPE -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    // With exactly one active model, the model step was auto-filled and skipped,
                    // so going back lands on the agency step or CANCEL. With more than one model,
                    // agency courses go back to the model step and non-agency courses cancel.
                    if (EducationDirectory.activeRecertificationModels.count() == 1) {
                        if (_course.isAgencyCourse && TrainingOfficerService.affiliations.count() > 1) {
                            CourseStepEnum.COURSE_AGENCY
                        } else {
                            CourseStepEnum.CANCEL
                        }
                    } else if (_course.isAgencyCourse) {
                        CourseStepEnum.COURSE_RECERTIFICATION_MODEL
                    } else {
                        CourseStepEnum.CANCEL
                    }
                }
            }
            CourseStepEnum.COURSE_NAME -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.COURSE_TYPE
                }
            }
            CourseStepEnum.COURSE_NAME_INPUT -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.COURSE_TYPE
                }
            }
            CourseStepEnum.COMPLETION_DATE -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    // Recomputes the name choices so that going back opens the same name step,
                    // list or free text, that next would have chosen.
                    _nameOptions = _course.type!!.selectableValues()
                    if (_nameOptions.isEmpty()) {
                        CourseStepEnum.COURSE_NAME_INPUT
                    } else {
                        CourseStepEnum.COURSE_NAME
                    }
                }
            }
            CourseStepEnum.DESCRIPTION -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.COMPLETION_DATE
                }
            }
            CourseStepEnum.DURATION -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.DESCRIPTION
                }
            }

            CourseStepEnum.CREDIT_HOURS -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.DESCRIPTION
                }
            }

            CourseStepEnum.ATTACHMENT -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    if (_course.type == CourseTypeEnum.COLLEGE) {
                        CourseStepEnum.CREDIT_HOURS
                    } else {
                        CourseStepEnum.DURATION
                    }
                }
            }

            CourseStepEnum.PROVIDER_TAUGHT -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.ATTACHMENT
                }
            }

            CourseStepEnum.LIVE_INSTRUCTOR -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    // Agency courses reached this step straight from the duration or credit step,
                    // so going back returns there.
                    if (_course.isAgencyCourse) {
                        if (_course.type == CourseTypeEnum.COLLEGE) {
                            CourseStepEnum.CREDIT_HOURS
                        } else {
                            CourseStepEnum.DURATION
                        }
                    } else {
                        CourseStepEnum.PROVIDER_TAUGHT
                    }
                }
            }
            CourseStepEnum.INSTRUCTOR -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.LIVE_INSTRUCTOR
                }
             }

            CourseStepEnum.SPONSOR -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.INSTRUCTOR
                }
            }
            CourseStepEnum.APPROVED_BY -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.SPONSOR
                }
            }

            CourseStepEnum.STATE_APPROVER -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.APPROVED_BY
                }
            }

            CourseStepEnum.APPROVER -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    CourseStepEnum.APPROVED_BY
                }

            }

            CourseStepEnum.COUNTRY -> {
                if (fromReview) {
                    CourseStepEnum.REVIEW
                } else {
                    // Lands on the approver text step when the chosen approver needed free text,
                    // using the same rule as next at APPROVED_BY. The `!!` assumes an approver was
                    // chosen, which APPROVED_BY validation requires before COUNTRY can be reached.
                    val approvedBy = CourseApprovedByEnum.fromId(_course.approvedById!!)
                    if (approvedBy.value.isNullOrBlank()) {
                        if (_course.approvedById == CourseApprovedByEnum.STATE_EMS_OFFICE.id) {
                            CourseStepEnum.STATE_APPROVER
                        } else {
                            CourseStepEnum.APPROVER
                        }
                    } else {
                        CourseStepEnum.APPROVED_BY
                    }
                }
            }
            // STATE and CITY step back without checking `fromReview`, matching the forward
            // location chain.
            CourseStepEnum.STATE -> CourseStepEnum.COUNTRY
            CourseStepEnum.CITY -> CourseStepEnum.STATE
            CourseStepEnum.REVIEW -> CourseStepEnum.REVIEW
            CourseStepEnum.CANCEL -> CourseStepEnum.CANCEL
        }
    }


    /**
     * Builds the rows of the review screen's details section. Each row holds a label, a display
     * value, whether it is required, whether it can be edited, and the step to open when tapped.
     */
    fun detailsItemSource() : List<CourseReviewItemModel> {
        val dataSource = ArrayList<CourseReviewItemModel>()

        if (_course.isAgencyCourse) {
            dataSource.add(
                CourseReviewItemModel(
                    "Agency",
                    agencyName,
                    true,
                    (TrainingOfficerService.affiliations.count() > 1) && !_course.isLocked,
                    CourseStepEnum.COURSE_AGENCY
                )
            )

            dataSource.add(
                CourseReviewItemModel(
                    "Recertification Model",
                    recertificationModelName,
                    true,
                    (EducationDirectory.activeRecertificationModels.count() > 1) && _course.id == 0,
                    CourseStepEnum.COURSE_RECERTIFICATION_MODEL
                )
            )
        }

        dataSource.add(
            CourseReviewItemModel(
                "Type",
                type!!.description,
                true,
                _course.isLocked.not() && _course.id <= 0,
                CourseStepEnum.COURSE_TYPE
            )
        )

        dataSource.add(
            CourseReviewItemModel(
                "Name",
                name,
                true,
                _course.isLocked.not(),
                if (_nameOptions.isEmpty()) CourseStepEnum.COURSE_NAME_INPUT else CourseStepEnum.COURSE_NAME
            )
        )

        // Assumes a completion date has been set. The `!!` throws for a course that never passed
        // the COMPLETION_DATE step.
        dataSource.add(
            CourseReviewItemModel(
                "Completion Date",
                _course.completedDate!!.toShortDateString(),
                true,
                _course.isLocked.not(),
                CourseStepEnum.COMPLETION_DATE
            )
        )

        dataSource.add(
            CourseReviewItemModel(
                "Topic/Description",
                description,
                _course.isPriorToRecertPolicyChange().not(),
                _course.isLocked.not(),
                CourseStepEnum.DESCRIPTION
            )
        )

        dataSource.add(
            CourseReviewItemModel(
                if (_course.type == CourseTypeEnum.COLLEGE) "College Credit Received" else "Continuing Education Credits",
                durationReviewLabel(),
                true,
                _course.isLocked.not(),
                if (_course.type == CourseTypeEnum.COLLEGE) CourseStepEnum.CREDIT_HOURS else CourseStepEnum.DURATION
            )
        )

        if (_course.isAgencyCourse.not()) {
            // The attachment row is editable even on a locked course.
            dataSource.add(
                CourseReviewItemModel(
                    "Attachments",
                    attachmentReviewLabel(),
                    isRequired = false,
                    isEditable = true,
                    stepInProcess = CourseStepEnum.ATTACHMENT
                )
            )
        }

        return dataSource
    }

    fun instructorItemSource() : List<CourseReviewItemModel> {
        val dataSource = ArrayList<CourseReviewItemModel>()

        if (_course.isAgencyCourse.not())
        {
            // Both `!!` reads in this method assume the yes/no fields are non-null. Unanswered
            // questions show as NOT_SELECTED rather than null, judging by the PROVIDER_TAUGHT and
            // LIVE_INSTRUCTOR checks in isStepValid.
            dataSource.add(CourseReviewItemModel("Self-taught", _course.isProviderTaught!!.description, isRequired = false, isEditable = _course.isLocked.not(), stepInProcess = CourseStepEnum.PROVIDER_TAUGHT))
        }

        dataSource.add(CourseReviewItemModel("Live Instructor", _course.hadLiveInstructor!!.description, isRequired = false, isEditable = _course.isLocked.not(), stepInProcess = CourseStepEnum.LIVE_INSTRUCTOR))
        dataSource.add(CourseReviewItemModel("Lead Instructor", instructor, isRequired = false, isEditable = _course.isLocked.not(), stepInProcess = CourseStepEnum.INSTRUCTOR))
        dataSource.add(CourseReviewItemModel("Sponsor/Certificate Issuer", sponsor, isRequired = _course.isPriorToRecertPolicyChange().not(), isEditable = _course.isLocked.not(), stepInProcess = CourseStepEnum.SPONSOR))

        return dataSource
    }

    fun approvedByItemSource() : List<CourseReviewItemModel> {
        val dataSource = ArrayList<CourseReviewItemModel>()

        // The row label names the state EMS office when that approver was chosen, and a generic
        // label otherwise.
        val approvedBy = if (_course.approvedById != null && _course.approvedById == CourseApprovedByEnum.STATE_EMS_OFFICE.id) "State Ems Office" else "Approved By"
        dataSource.add(CourseReviewItemModel(approvedBy, _course.approvedBy, isRequired = false, isEditable = _course.isLocked.not(), stepInProcess = CourseStepEnum.APPROVED_BY))

        return dataSource
    }

    fun locationItemSource() : List<CourseReviewItemModel> {
        val dataSource = ArrayList<CourseReviewItemModel>()

        // The first value of the address pair is used as the row label and the second as its
        // value.
        val location = _course.address()

        dataSource.add(CourseReviewItemModel(location.first, location.second, isRequired = false, isEditable = _course.isLocked.not(), stepInProcess = CourseStepEnum.COUNTRY))

        return dataSource
    }

    private fun durationReviewLabel() : String {
        var durationString = ""

        // Empty when no hours are set, because duration then reads "0".
        if (duration != "0" && duration != "0.0") {
            if (_course.type == CourseTypeEnum.COLLEGE) {
                // College rows show credits followed by the raw hours. For example, 30 hours after
                // the policy change gives "3 (30 CE Credits)".
                durationString = "$creditHours ($duration CE Credits)"
            } else {
                val (hour, min) = hoursMinutes

                // Despite its name, `minutes` is the fraction of an hour: quarters times 15
                // minutes, divided by 60. For example, 2.75 hours gives (2, 3), 0.75, and "2.75".
                // A value of 0.5 hours gives "0.5", and 3.0 hours gives "3".
                val minutes = min.toDouble() * (60.0 / 4.0) / 60.0
                durationString = if (hour == 0) {
                    "$minutes"
                } else if (min == 0) {
                    "$hour"
                } else {
                    "${hour + minutes}"
                }
            }
        }

        return durationString
    }

    private fun attachmentReviewLabel() : String {
        var value = ""

        // Joins the attachment names with ", " and puts no separator after the last one. The
        // `attachments` getter runs allAttachments again on each use in this loop.
        for ((index, attachment) in attachments.withIndex()) {
            value += "${attachment.name}"

            if (index + 1 != attachments.count()) {
                value += ", "
            }
        }

        return value
    }

    fun agencyCourse(onSuccess : (AgencyCourse) -> Unit, onError : (String) -> Unit) {
        // Finds the training officer event that shares this course's catalog id. `first` throws
        // when no event matches.
        val event = TrainingOfficerService.events.first { it.courseCatalogId == _course.courseCatalogId }

        AgencyEducationService.getAgencyCourse(event.id,
            { agencyCourse ->
                if (agencyCourse.hasAttendees) {
                    AttendeeService.attendees(
                        agencyCourse,
                        {
                            agencyCourse.attendees = it

                            onSuccess(agencyCourse)
                        },
                        { onError.invoke(it) }
                    )
                } else {
                    onSuccess(agencyCourse)
                }
            },
            { onError.invoke(it) }
        )
    }

    /**
     * Returns the live instance being edited. Changes a caller makes to it directly do not raise
     * `_hasChanges`.
     */
    fun currentCourse() : Course {
        return _course
    }
}
