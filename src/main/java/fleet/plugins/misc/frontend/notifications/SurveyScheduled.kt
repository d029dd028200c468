/*
 * Serializable record holding a survey's scheduled time as a Long timestamp.
 */
package fleet.plugins.misc.frontend.notifications

import kotlinx.serialization.Serializable

@Serializable
internal data class SurveyScheduled(val timestamp: Long)
