/*
 * Records how the survey ended by logging a close or vote event. It then postpones the next
 * attempt by the dismiss or submit day setting and stores the attempt in a shared change.
 */
package fleet.plugins.misc.frontend.notifications

import fleet.frontend.settings.queryFrontendSettings
import fleet.kernel.change
import fleet.plugins.misc.frontend.fus.NPSReports
import kotlin.time.Duration.Companion.days

suspend fun scheduleSurveyNotification(score: Int?) {
  val postponeDuration = if (score == null) {
    // user has closed it
    fleet.common.log(NPSReports.UserClosedEvent)
    NPSNotificationSettings.daysAfterDismissBeforeShowing.queryFrontendSettings(null).days
  }
  else {
    // user has voted
    fleet.common.log(NPSReports.UserVotedEvent, score)
    NPSNotificationSettings.daysAfterSubmitBeforeShowing.queryFrontendSettings(null).days
  }
  // With default settings, the next attempt comes 15 days after closing or 30 days after voting.
  calcAndStoreFutureAttempt(postponeDuration)
  change {
    shared {
      SurveyAttemptChange(score).invoke(this)
    }
  }
}
