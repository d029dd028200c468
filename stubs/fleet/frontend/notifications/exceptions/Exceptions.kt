// Stand-in for the host IDE (not the host itself): exception notifications and the exception-report proxy (records, no network).
package fleet.frontend.notifications.exceptions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationPayload
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope
import fleet.util.ExceptionEvent
import fleet.util.ThrowableHolder
import java.util.concurrent.CopyOnWriteArrayList

val exceptionsCategory: NotificationCategory = NotificationCategory(NotificationCategoryId("exceptions"), "Exceptions")

data class NotificationExceptionPayload(val event: ExceptionEvent) : NotificationPayload

fun ChangeScope.createExceptionNotification(pluginScope: PluginScope, event: ExceptionEvent): NotificationEntity =
  showNotification(
    category = exceptionsCategory,
    title = event.logMessage ?: event.throwable.message ?: event.throwable.className,
    icon = NotificationIcon.error,
    text = event.throwable.className + (event.throwable.message?.let { ": $it" } ?: ""),
    payload = NotificationExceptionPayload(event),
  )

fun ChangeScope.createExceptionLimitNotification(title: String, text: String): NotificationEntity =
  showNotification(category = exceptionsCategory, title = title, icon = NotificationIcon.warning, text = text)

/** The exception-report proxy: keeps what it is sent instead of sending it. */
object FleetITNProxy {
  data class ErrorBean(val description: String?, val throwableText: ThrowableHolder, val notificationMessage: String)

  /** Every report sent, oldest first; a report's id is its index here. */
  val sent = CopyOnWriteArrayList<ErrorBean>()

  /** When set, the next send fails with it (as a network failure would). */
  @Volatile var nextFailure: Throwable? = null

  suspend fun sendError(bean: ErrorBean, onSent: (Int) -> Unit) {
    nextFailure?.let { nextFailure = null; throw it }
    sent.add(bean)
    onSent(sent.size - 1)
  }

  fun getBrowseUrl(id: Int): String = "itn://reports/$id"
}
