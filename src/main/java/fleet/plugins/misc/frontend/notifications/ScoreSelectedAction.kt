package fleet.plugins.misc.frontend.notifications

import noria.StateCell
import noria.ui.events.HandlerScope

/**
 * Stores the chosen score, which switches the popup to its thank-you view, and reports it once. The
 * popup stays open: the thank-you view closes it.
 */
internal class ScoreSelectedAction(private val score: Int,
                                   private val givenScoreState: StateCell<Int?>,
                                   private val scoreReportCallback: (Int) -> Unit,
                                   closePopupCallback: () -> Unit) : Function1<HandlerScope, Unit> {
  /**
   * The score goes to the state first and then to the callback, once per click.
   */
  override fun invoke(handlerScope: HandlerScope) {
    givenScoreState.update { score }
    scoreReportCallback(score)
  }
}
