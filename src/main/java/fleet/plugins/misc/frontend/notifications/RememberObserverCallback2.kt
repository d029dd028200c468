/*
 * When invoked, casts the stored object to RememberObserver and calls onRemembered. Any Throwable
 * is logged with the object's text and is not rethrown.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger

class RememberObserverCallback2(private val remembered: Any) : Function0<Unit> {
  override fun invoke() {
    try {
      (remembered as RememberObserver).onRemembered()
    }
    catch (th: Throwable) {
      RuntimeLogger.logger.error(th, "Failed to call onRemembered on $remembered")
    }
  }
}
