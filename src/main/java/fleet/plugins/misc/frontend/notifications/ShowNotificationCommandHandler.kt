/*
 * Registers a "showNotification" ship command handler that turns a JSON-encoded error parameter
 * into an exception notification. The reporter creates one notification per reported event inside
 * a change. exceptionsLimit wraps it with a callback that creates a limit notification from the
 * given limit. Decoding runs before the saga starts, and the saga then reports the event or fails.
 */
package fleet.plugins.misc.frontend.notifications

import fleet.common.notifications.ExceptionReporter
import fleet.common.notifications.exceptionsLimit
import fleet.common.ship.shipCommandHandler
import fleet.frontend.notifications.exceptions.createExceptionLimitNotification
import fleet.frontend.notifications.exceptions.createExceptionNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.ExceptionEvent
import fleet.util.LogErrorHolder
import fleet.util.serialization.defaultJson

fun ContributionScope.showNotificationsCommandHandler(pluginScope: PluginScope) {
  val exceptionsReporter = object : ExceptionReporter {
    override suspend fun report(event: ExceptionEvent) {
      change {
        createExceptionNotification(pluginScope, event)
      }
    }
  }.exceptionsLimit { limit, _ ->
    change {
      createExceptionLimitNotification("Exception notifications stopped",
                                       "Exceptions limit reached: $limit")
    }
  }
  shipCommandHandler("showNotification") { params ->
    val maybeErrorHolder: Result<LogErrorHolder> = runCatching {
      // A missing or non-string "error" value, or invalid JSON, is caught by runCatching and ends
      // as a null holder.
      val errorString = params["error"] as String
      defaultJson.decodeFromString(LogErrorHolder.serializer(), errorString)
    }
    val holder = maybeErrorHolder.getOrNull()
    pluginScope.saga {
      if (holder != null) {
        exceptionsReporter.report(ExceptionEvent(
          throwable = holder.throwable,
          logMessage = holder.logMessage,
        ))
        // A successful report makes the saga return null.
        null
      }
      else {
        change { }
        // A decoding failure surfaces as this exception inside the saga, not as a throw from the
        // handler itself.
        throw IllegalArgumentException("Failed to decode error param")
      }
    }
  }
}
