package fleet.plugins.misc.frontend.notifications

import kotlinx.serialization.Serializable

/**
 * Serializable so a scheduled timestamp can be stored and read back as JSON.
 */
@Serializable
private data class SurveyScheduled(val timestamp: Long)
