/*
 * Works out which roles (Rights) and permissions the signed-in user holds, and which role and
 * navigation the app starts in. setup is the entry point: it reads the role claim from the active
 * bearer token, keeps only the account's rights that are backed by a matching permission, then
 * picks the current role from the rights, saved preferences and certification status. The other
 * methods answer questions from the rights and permissions lists that setup fills, so they give
 * empty or false results until setup has run. currentRole is also read from UserSession.navigation
 * during setup.
 */
package org.garrania.android.models.account

import com.auth0.android.jwt.JWT

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.user.access.Permission
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.utility.SharedPrefsHelper

class Navigation {
    /**
     * Rights that can show up in the app's navigation; currentAppNavRights filters the held rights
     * against this list.
     */
    private val appNavigationRights:
            Array<Rights> = arrayOf(Rights.CANDIDATE,
            Rights.CERTIFICATION,
            Rights.TRAINING_OFFICER,
            Rights.MEDICAL_DIRECTOR,
            Rights.PROGRAM_DIRECTOR,
            Rights.STATE_OFFICER,
            Rights.EXAMINATION_COORDINATOR)
    /**
     * Rights a user may add for themselves; availableAppNavRightsToAdd offers those not yet held.
     */
    private val addableAppNavigationRights: Array<Rights> = arrayOf(Rights.TRAINING_OFFICER, Rights.MEDICAL_DIRECTOR)

    /**
     * Filled by setup only while empty, so a second setup call keeps the first call's rights; kept
     * unique by id and sorted by id.
     */
    private var rights: MutableList<Rights> = mutableListOf()
    /**
     * Permissions from the token, added without duplicates; nothing here clears them, so repeated
     * setup calls only grow the list.
     */
    private var permissions: MutableList<Permission> = mutableListOf()

    /**
     * The JVM accessor names are changed so they do not clash with the explicit getCurrentRole()
     * and setCurrentRole(Rights) functions declared below.
     */
    @get:JvmName("currentRoleRights") @set:JvmName("assignCurrentRole") var currentRole: Rights = Rights.NOT_DEFINED
    var currentNavigation: NavigationType = NavigationType.CANDIDATE
    /**
     * Set to the role setup settled on, as the last step of setup.
     */
    var navigationBeforeStore: Rights = Rights.NOT_DEFINED

    fun setup(account: Account) {

        val authHeaderActiveToken = ConnectionStrings.authHeaderActiveToken()
        // Strips the scheme prefix so only the raw token is decoded; the JWT constructor throws if
        // what remains is not a well-formed token.
        val token = authHeaderActiveToken.replace("Bearer ", "")
        val jwt = JWT(token)
        // An absent or non-array role claim yields an empty list here, which sends control to the
        // single-value branch.
        val permissionsClaim: List<Int> = jwt.getClaim("role").asList(Int::class.java)


        if (permissionsClaim.isEmpty()) {
            // A single role claim is not an array.
            val permissionClaim: Int? = jwt.getClaim("role").asInt()
            // A missing claim gives null, which is mapped as permission id 0.
            val permission = Permission.from(permissionClaim ?: 0)
            if(!this.permissions.contains(permission)) {
                this.permissions.add(permission)
            }
        } else {
            for (permission in permissionsClaim) {
                val perm = Permission.from(permission)
                if(!this.permissions.contains(perm)) {
                    this.permissions.add(perm)
                }
            }
        }

        // Rights are only derived once; later calls skip straight to deduplication and role
        // selection.
        if (this.rights.isEmpty()) {

            val set = account.rights.distinct().toMutableList()
            val userPermission = this.permissions

            // Each right is dropped unless the token grants its matching permission, e.g. account
            // rights [CANDIDATE, TRAINING_OFFICER] with only the TRAINING_OFFICER permission leave
            // just [TRAINING_OFFICER].
            if (set.contains(Rights.STATE_OFFICER)) {
                if (!userPermission.contains(Permission.APPROVED_SD) &&
                    !userPermission.contains(Permission.APPROVED_SLA) &&
                    !userPermission.contains(Permission.APPROVED_STATE_OFFICE_OFFICIAL) &&
                    !userPermission.contains(Permission.APPROVED_STATE_TRAINING_COORDINATOR)) {
                    set.remove(Rights.STATE_OFFICER)
                }
            }
            if (set.contains(Rights.CERTIFICATION) && !userPermission.contains(Permission.CBT_EMT_CANDIDATE)) {
                set.remove(Rights.CERTIFICATION)
            }
            if (set.contains(Rights.CANDIDATE) && !userPermission.contains(Permission.CBT_EMT_CANDIDATE)) {
                set.remove(Rights.CANDIDATE)
            }
            if (set.contains(Rights.TRAINING_OFFICER) && !userPermission.contains(Permission.TRAINING_OFFICER)) {
                set.remove(Rights.TRAINING_OFFICER)
            }
            if (set.contains(Rights.MEDICAL_DIRECTOR) && !userPermission.contains(Permission.MEDICAL_DIRECTOR)) {
                set.remove(Rights.MEDICAL_DIRECTOR)
            }
            if (set.contains(Rights.PROGRAM_DIRECTOR) && !userPermission.contains(Permission.APPROVED_EMS_EDUCATOR)) {
                set.remove(Rights.PROGRAM_DIRECTOR)
            }
            if (set.contains(Rights.EXAMINATION_COORDINATOR) && !userPermission.contains(Permission.EXAM_COORDINATOR)) {
                set.remove(Rights.EXAMINATION_COORDINATOR)
            }

            set.forEach {
                this.rights.add(it)
            }
        }

        // Deduplicates by id rather than by equality, keeping the first right seen with each id,
        // then sorts ascending by id.
        val uniqueRights = HashSet<Int>()
        val uniqueAccountRights = ArrayList<Rights>()
        this.rights.forEach {
            if (uniqueRights.add(it.id)) {
                uniqueAccountRights.add(it)
            }
        }
        this.rights = uniqueAccountRights.toMutableList().sortedBy { it.id }.toMutableList()

        // Ensure the current role has been set. If the defaultRole is set within preferences, use this value instead.
        for (_role in this.rights) {
            if (_role == Rights.CANDIDATE && UserSession.navigation.hasPermission(Permission.CBT_EMT_CANDIDATE)) {
                this.currentRole = _role
            } else if (_role == Rights.CERTIFICATION && UserSession.navigation.hasPermission(Permission.CBT_EMT_CANDIDATE)) {
                this.currentRole = _role
            } else if (_role == Rights.TRAINING_OFFICER && UserSession.navigation.hasPermission(Permission.TRAINING_OFFICER)) {
                this.currentRole = _role
            } else if (_role == Rights.MEDICAL_DIRECTOR && UserSession.navigation.hasPermission(Permission.MEDICAL_DIRECTOR)) {
                this.currentRole = _role
            } else if (_role == Rights.PROGRAM_DIRECTOR && UserSession.navigation.hasPermission(Permission.APPROVED_EMS_EDUCATOR)) {
                this.currentRole = _role
            } else if (_role == Rights.STATE_OFFICER && (UserSession.navigation.hasPermission(Permission.APPROVED_SD) || UserSession.navigation.hasPermission(Permission.APPROVED_SLA) || UserSession.navigation.hasPermission(Permission.APPROVED_STATE_OFFICE_OFFICIAL) || UserSession.navigation.hasPermission(Permission.APPROVED_STATE_TRAINING_COORDINATOR))) {
                this.currentRole = _role
            } else if (_role == Rights.EXAMINATION_COORDINATOR && UserSession.navigation.hasPermission(Permission.EXAM_COORDINATOR)) {
                this.currentRole = _role
            }
            // This assignment runs on every pass whatever the branches above decided, so after the
            // loop the role is the last right in id order; with no rights the role is left
            // unchanged.
            this.currentRole = _role
        }


        // A default role saved in preferences takes precedence over the role from the rights;
        // otherwise a nationally certified user starts in CERTIFICATION.
        if (SharedPrefsHelper.getDefaultRole() != Rights.NOT_DEFINED) {
            this.currentRole = SharedPrefsHelper.getDefaultRole()
        } else {
            if (UserSession.certification.isNationallyCertified) {
                this.currentRole = Rights.CERTIFICATION
            }
        }

        // Ensure a valid "role" has been set.
        if (UserSession.navigation.currentRole() == Rights.NOT_DEFINED) {
            // Fallback order is saved default, then certification, then training officer, medical
            // director, program director, state officer, exam coordinator, and CANDIDATE last.
            this.currentRole = if (SharedPrefsHelper.getDefaultRole() != Rights.NOT_DEFINED) SharedPrefsHelper.getDefaultRole() else if (UserSession.certification.isNationallyCertified) Rights.CERTIFICATION else if (UserSession.navigation.hasRight(Rights.TRAINING_OFFICER)) Rights.TRAINING_OFFICER else if (UserSession.navigation.hasRight(Rights.MEDICAL_DIRECTOR)) Rights.MEDICAL_DIRECTOR else if (UserSession.navigation.hasRight(Rights.PROGRAM_DIRECTOR)) Rights.PROGRAM_DIRECTOR else if (UserSession.navigation.hasRight(Rights.STATE_OFFICER)) Rights.STATE_OFFICER else if (UserSession.navigation.hasRight(Rights.EXAMINATION_COORDINATOR)) Rights.EXAMINATION_COORDINATOR else Rights.CANDIDATE
        }

        // CANDIDATE and any role not listed here map to the candidate navigation.
        this.currentNavigation = when (this.currentRole) {
            Rights.CERTIFICATION -> {
                NavigationType.MY_CERTIFICATION
            }
            Rights.TRAINING_OFFICER -> {
                NavigationType.TRAINING_OFFICER
            }
            Rights.MEDICAL_DIRECTOR -> {
                NavigationType.MEDICAL_DIRECTOR
            }
            Rights.PROGRAM_DIRECTOR -> {
                NavigationType.PROGRAM_DIRECTOR
            }
            Rights.STATE_OFFICER -> {
                NavigationType.STATE_OFFICER
            }
            Rights.EXAMINATION_COORDINATOR -> {
                NavigationType.EXAM_COORDINATOR
            }
            else -> NavigationType.CANDIDATE
        }
        this.navigationBeforeStore = this.currentRole
    }

    fun isMdTo(): Boolean {
        return currentRole().isMdTo()
    }

    /**
     * Linear scan by equality over the rights that setup kept.
     */
    fun hasRight(right2Check: Rights): Boolean {
        this.rights.forEachIndexed { index, _right ->
            if (_right == right2Check) {
                return true
            }
        }

        return false
    }

    /**
     * Matches on id rather than on object identity, so any Permission with the same id counts.
     */
    fun hasPermission(permission: Permission): Boolean {
        this.permissions.forEachIndexed { index, _right ->
            if (_right.id == permission.id) {
                return true
            }
        }
        return false
    }

    /* Functions */
    fun availableAppNavRightsToAdd(): List<Rights> {
        // E.g. a user already holding TRAINING_OFFICER gets [MEDICAL_DIRECTOR]; one holding both
        // gets an empty list.
        return this.addableAppNavigationRights.filter { rights -> !this.rights.contains(rights) }
            .toList()
    }

    /* Functions */
    fun currentAppNavRights(): List<Rights> {
        // Keeps the id order of the held rights, not the order of appNavigationRights.
        return this.rights
            .filter { rights -> this.appNavigationRights.contains(rights) }
            .toList()
    }

    /* Helpers */
    fun getCurrentRole(): String {
        // CANDIDATE, EXAMINATION_COORDINATOR and any other unlisted role give an empty string.
        var role = ""

        if (this.currentRole() == Rights.CERTIFICATION)
            role = "EMT"
        else if (this.currentRole() == Rights.TRAINING_OFFICER)
            role = "Training-Officer"
        else if (this.currentRole() == Rights.MEDICAL_DIRECTOR)
            role = "Medical-Director"
        else if (this.currentRole() == Rights.PROGRAM_DIRECTOR)
            role = "Program-Director"
        else if (this.currentRole() == Rights.STATE_OFFICER)
            role = "State-Officer"

        return role
    }

    fun currentRole(): Rights {
        return this.currentRole
    }

    fun currentRoleValue(): Rights {
        return this.currentRole
    }

    fun setCurrentRole(role: Rights) {
        this.currentRole = role
    }


}
