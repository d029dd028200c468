package fleet.plugins.misc.frontend.notifications

import noria.ui.events.HandlerScope

/** "No, Thanks" after a score was given: closes the popup without opening the survey. */
internal class DismissSurveyAction(private val closePopupCallback: () -> Unit) : Function1<HandlerScope, Unit> {
  /**
   * This only closes the popup; no score or survey request is reported here.
   */
  override fun invoke(handlerScope: HandlerScope) {
    closePopupCallback()
  }
}
