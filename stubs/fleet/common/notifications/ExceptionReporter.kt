// Stand-in for the host IDE (not the host itself): exception reporters and the limit on how many of them are reported.
package fleet.common.notifications

import fleet.util.ExceptionEvent
import java.util.concurrent.atomic.AtomicInteger

interface ExceptionReporter {
  suspend fun report(event: ExceptionEvent)
}

const val DEFAULT_EXCEPTIONS_LIMIT: Int = 20

/**
 * Passes on the first [limit] events; the next one calls [onLimitReached] once with the limit and that event,
 * and every later one is dropped.
 */
fun ExceptionReporter.exceptionsLimit(
  limit: Int = DEFAULT_EXCEPTIONS_LIMIT,
  onLimitReached: suspend (limit: Int, event: ExceptionEvent) -> Unit,
): ExceptionReporter {
  val inner = this
  val count = AtomicInteger()
  return object : ExceptionReporter {
    override suspend fun report(event: ExceptionEvent) {
      val n = count.incrementAndGet()
      when {
        n <= limit -> inner.report(event)
        n == limit + 1 -> onLimitReached(limit, event)
      }
    }
  }
}
