package fleet.plugins.misc.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope

/** Records one answer to the survey: a vote (a non-null score) is thanked with a notification. */
internal class SurveyAttemptChange(private val score: Int?) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // A null score, meaning a close without voting, issues no notification.
    if (score != null) {
      issueThankYouNotification(changeScope)
    }
  }
}
