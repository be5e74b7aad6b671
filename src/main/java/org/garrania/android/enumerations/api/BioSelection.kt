/*
 * Pairs each bio selection with a display label and a path suffix.
 */
package org.garrania.android.enumerations.api

enum class BioSelection(val description: String, val suffix: String) {
    Education("Highest Level of Education Completed", ""),
    EmployerType("Primary Employer Type", "employer-types"),
    PersonnelType("EMS Employment Status","personnel-service-statuses"),
    PrimaryType("Primary EMS Responsibilities","primary-job-responsibilities"),
    EmsType("EMS Service Type", "ems-service-types"),
    Volunteer("Volunteer Status", "volunteer-statuses");

    companion object {
        fun getBioTypeFields() : List<BioSelection> {
            // Returns the other four entries in declaration order; Education is the one entry with
            // an empty suffix.
            return values().filter { it != Volunteer && it != Education }
        }
    }
}
