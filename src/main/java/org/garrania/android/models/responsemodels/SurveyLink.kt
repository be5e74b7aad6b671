/*
 * Wraps the single survey link string returned in a response.
 */
package org.garrania.android.models.responsemodels

data class SurveyLink(val surveyLink:String)
