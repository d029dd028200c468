// Stand-in for the host IDE (not the host itself): serializable exceptions and the exception events of the log.
package fleet.util

import kotlinx.serialization.Serializable

/** A throwable as plain data: its class, message, stack, cause and suppressed ones. */
@Serializable
data class ThrowableHolder(
  val className: String,
  val message: String?,
  val stackTrace: List<String> = emptyList(),
  val cause: ThrowableHolder? = null,
  val suppressed: List<ThrowableHolder>? = null,
) {
  companion object {
    fun of(t: Throwable): ThrowableHolder = ThrowableHolder(
      className = t.javaClass.name,
      message = t.message,
      stackTrace = t.stackTrace.map { it.toString() },
      cause = t.cause?.takeIf { it !== t }?.let(::of),
      suppressed = t.suppressed.map(::of).takeIf { it.isNotEmpty() },
    )
  }
}

/** An error logged somewhere in the IDE, as it travels between processes. */
@Serializable
data class LogErrorHolder(val throwable: ThrowableHolder, val logMessage: String? = null)

/** An exception to report: the throwable and the message it was logged with. */
data class ExceptionEvent(val throwable: ThrowableHolder, val logMessage: String? = null) {
  val exception: ThrowableHolder get() = throwable
}
