/*
 * Watches notification entities and sends each exception notification to FleetITNProxy, but only
 * when not running from sources and either the usage-statistics setting allows it or internal mode
 * is on. Outside internal mode, the description is a fixed text and the throwable chain is
 * sanitized. In internal mode, the raw exception and the user name are sent. A failed send is
 * logged rather than rethrown, unless the coroutine has been cancelled.
 */
package fleet.plugins.misc.frontend.notifications.exceptions

import fleet.dock.connectors.userName
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.isInternalMode
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.exceptions.FleetITNProxy
import fleet.frontend.notifications.exceptions.NotificationExceptionPayload
import fleet.frontend.notifications.exceptions.exceptionsCategory
import fleet.frontend.settings.queryFrontendSettings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.preferences.FleetFromSourcesPaths
import fleet.util.ThrowableHolder
import fleet.util.logging.logger
import kotlinx.coroutines.ensureActive

private val logger by lazy { logger<ExceptionDiagnosticsNotificationProducer>() }

// GDPR: sensitive data should not go out of Fleet
private fun ThrowableHolder.sanitize(): ThrowableHolder {
  // Sets a fixed message at every level, recursing through the cause and each suppressed holder,
  // so the chain keeps its shape but no original message text.
  return copy(
    message = "The message has been stripped due to GDPR",
    cause = cause?.sanitize(),
    suppressed = suppressed?.map { it.sanitize() }
  )
}

fun ContributionScope.reportExceptions() {
  worker("automatic exceptions reporter") {
    // A coroutine is launched for each notification entity, so each exception notification gets
    // its own report attempt.
    each(NotificationEntity).launchOnEach { notification ->
      if (notification.category == exceptionsCategory.id &&
          notification.payload is NotificationExceptionPayload &&
          !FleetFromSourcesPaths.isRunningFromSources() &&
          (queryFrontendSettings(FleetFrontendSettingsKeys.fusAllowedKey) || isInternalMode())
        ) {
        val exception = (notification.payload as NotificationExceptionPayload).event.exception
        // Produces " by <name>", or " by null" when the context holds no userName element.
        val byUser = if (isInternalMode()) {
          " by ${coroutineContext[userName]?.value}"
        } else ""

        try {
          FleetITNProxy.sendError(FleetITNProxy.ErrorBean(
            description = if (isInternalMode()) exception.message else "Automatically reported exception",
            throwableText = if (isInternalMode()) exception else exception.sanitize(),
            notificationMessage = "Automatically reported exception" + byUser
          )) {
            // The browse URL is only computed when debug logging is enabled.
            if (logger.isDebugEnabled) {
              val url = FleetITNProxy.getBrowseUrl(it)
              logger.debug("Reported exception: $url")
            }
          }
        } catch (e: Throwable) {
          // Rethrows if the coroutine was cancelled, so a cancellation caught by this catch-all
          // still propagates instead of being logged as a failed report.
          ensureActive()
          logger.error { "Automatic exception report was not sent: ${e.message}" }
        }
      }
    }
  }
}
