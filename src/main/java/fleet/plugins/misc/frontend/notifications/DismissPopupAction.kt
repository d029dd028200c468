package fleet.plugins.misc.frontend.notifications

import noria.ui.events.HandlerScope

/** Close button of the popup header: closes the popup. */
internal class DismissPopupAction(private val onClose: () -> Unit) : Function1<HandlerScope, Unit> {
  /**
   * The handler scope is not used, and closing is left entirely to onClose.
   */
  override fun invoke(handlerScope: HandlerScope) {
    onClose()
  }
}
