/*
 * Renders one toggle button of a ten-step score scale, labelled one above its zero-based index.
 * Its hover look is driven from outside: the button reports its own hover through the interaction
 * source at its index, and it reads the hover states from its index up to 9. A click passes the
 * one-based score to ScoreSelectedAction.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.ToggleButtonStyle
import noria.NoriaContext
import noria.StateCell
import noria.impl.RTclosure

/** Toggle button for one score; shown as hovered while this or any higher score button is hovered. */
internal class ScoreToggleButton(private val hoverInteractionSources: List<MutableInteractionSource>,
                                 private val score: Int,
                                 private val hoveredStates: List<State<Boolean>>,
                                 private val buttonStyle: ToggleButtonStyle,
                                 private val givenScoreState: StateCell<Int?>,
                                 private val scoreReportCallback: (Int) -> Unit,
                                 private val closePopupCallback: () -> Unit) : Function1<NoriaContext, Unit> {
  override fun invoke(context: NoriaContext) {
    // Needs at least 10 hover states and a score in 0..9. For example, score 2 (label "3") looks
    // hovered whenever any of the states 2 through 9 is true.
    context.ToggleButton(
      text = (score + 1).toString(),
      modifier = Modifier.hoverable(hoverInteractionSources[score]),
      style = buttonStyle,
      hoveredExternally = hoveredStates.subList(score, 10).any { it.value },
      onClick = RTclosure(arrayOf<Any?>(score, givenScoreState, scoreReportCallback, closePopupCallback),
                          ScoreSelectedAction(score + 1, givenScoreState, scoreReportCallback, closePopupCallback)))
  }
}
