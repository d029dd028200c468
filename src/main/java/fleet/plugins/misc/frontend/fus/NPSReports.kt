/*
 * Declares the counter event group for the recommendation-score survey and its three events:
 * notification shown, closed without a vote, and a vote carrying the chosen score.
 */
package fleet.plugins.misc.frontend.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup

object NPSReports {
  /**
   * Declared first because the events below register into this group while the object initializes.
   */
  val EventGroup = EventLogGroup("fleet.nps", 1, EventLogGroup.Type.COUNTER, "NPS Score Survey")

  /**
   * Private, so a score can only be logged through UserVotedEvent.
   */
  private val ScoreField = EventFields.Int("score", "Recommendation score reported by user")

  internal val NotificationShownEvent = EventGroup.registerEvent(
    "notification.shown",
    "Survey notification shown to user",
  )

  internal val UserClosedEvent = EventGroup.registerEvent(
    "notification.closed",
    "Survey notification closed without voting by user",
  )

  internal val UserVotedEvent = EventGroup.registerEvent(
    "score.selected",
    ScoreField,
    "Recommendation score was selected by user",
  )
}
