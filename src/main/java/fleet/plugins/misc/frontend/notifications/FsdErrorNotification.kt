/*
 * Turns fsdaemon error codes into critical error notifications. Contributing registers the
 * category and a shared reporter. When a shared payload arrives, the reporter opens a change and
 * calls createFsdErrorNotification with the payload's code. That call maps the code to a title and
 * an FsdError, then shows the notification.
 */
package fleet.plugins.misc.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkExternal
import fleet.frontend.notifications.SharedNotificationReporter
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.notifications.sharedNotificationReporter
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.misc.common.notifications.FsdErrorNotificationSharedEntityPayload

val FsdErrorNotificationCategory = NotificationCategory(
  id = NotificationCategoryId("fsdaemon"),
  name = "FSDaemon"
)

fun ContributionScope.fsdErrorNotifications() {
  notificationCategory(FsdErrorNotificationCategory)

  sharedNotificationReporter(FsdErrorNotificationSharedEntityPayload, object : SharedNotificationReporter<FsdErrorNotificationSharedEntityPayload> {
    override suspend fun report(notification: FsdErrorNotificationSharedEntityPayload): NotificationEntity? {
      // The reporter returns the entity that the change block creates.
      return change {
        createFsdErrorNotification(notification.errorCode)
      }
    }
  })
}

fun ChangeScope.createFsdErrorNotification(errorCode: String): NotificationEntity {
  // Only the exact code "INOTIFY_LIMIT" gets the specific title. Any other code becomes Other,
  // e.g. "42" gives the text "Error code: 42".
  val (title, error) = when (errorCode) {
    "INOTIFY_LIMIT" -> "Inotify watches limit reached" to FsdError.INotifyLimit
    else -> "Error has occurred in fsdaemon" to FsdError.Other("Error code: $errorCode")
  }

  // Both text and additionalActions branch on the same FsdError, and only INotifyLimit gets an
  // external link.
  return showNotification(
    category = FsdErrorNotificationCategory,
    title = title,
    icon = NotificationIcon.error,
    text = when (error) {
      is FsdError.INotifyLimit -> "Fleet will not be able to react to file system changes."
      is FsdError.Other -> error.text
    },
    critical = true,
    additionalActions = when (error) {
      is FsdError.INotifyLimit -> listOf(NotificationLinkExternal(text = "Read More", url = "https://fleet-support.jetbrains.com/hc/en-us/articles/8084899752722-Inotify-Watches-Limit-Linux"))
      else -> emptyList()
    },
  )
}
