// Stand-in for the host IDE (not the host itself): loggers; each record is kept in memory for tests to read.
package fleet.util.logging

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

data class LogRecord(val logger: String, val level: String, val message: String, val throwable: Throwable? = null)

class KLogger(val name: String) {
  var isDebugEnabled: Boolean = false

  private fun log(level: String, message: String, t: Throwable? = null) {
    KLoggers.records.add(LogRecord(name, level, message, t))
  }

  fun debug(message: String) { if (isDebugEnabled) log("DEBUG", message) }
  fun info(message: () -> Any?) = log("INFO", message().toString())
  fun warn(message: () -> Any?) = log("WARN", message().toString())
  fun warn(message: String) = log("WARN", message)
  fun error(message: () -> Any?) = log("ERROR", message().toString())
  fun error(message: String) = log("ERROR", message)
  fun error(t: Throwable?, message: String) = log("ERROR", message, t)
}

object KLoggers {
  /** Every record of every logger, oldest first. */
  val records = CopyOnWriteArrayList<LogRecord>()

  fun logger(kClass: KClass<*>): KLogger = KLogger(kClass.qualifiedName ?: kClass.toString())
  fun logger(name: String): KLogger = KLogger(name)
}

inline fun <reified T : Any> logger(): KLogger = KLoggers.logger(T::class)
