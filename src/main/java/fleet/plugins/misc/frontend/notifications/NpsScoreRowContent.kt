/*
 * Builds each score button from npsScoreClosure. Every button gets the shared hover sources, hover
 * states, style, given-score cell, and the report and close callbacks. The closure is wrapped with
 * a hand pointer modifier. Each button and the spacer after it sit in a Noria scope keyed by the
 * loop index.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ToggleButtonStyle

import noria.NoriaContext
import noria.StateCell
import noria.scope
import noria.impl.RTclosure
import noria.impl.RTenterScope
import noria.impl.RTexitScope
import noria.ui.withModifier

/**
 * Renders the ten score buttons of the survey row, for scores 1 through 10 (indices 0 through 9),
 * with a spacer between each neighbouring pair.
 */
internal class NpsScoreRowContent(
  private val hoverInteractionSources: List<MutableInteractionSource>,
  private val hoveredStates: List<State<Boolean>>,
  private val buttonStyle: ToggleButtonStyle,
  private val givenScoreState: StateCell<Int?>,
  private val scoreReportCallback: (Int) -> Unit,
  private val closePopupCallback: () -> Unit,
) : Function1<RowScope, Unit> {
  override fun invoke(row: RowScope) {
    for (i in 0..9) {
      // The cast needs the row to be a NoriaContext, or it throws ClassCastException.
      val context = row as NoriaContext
      // each score button gets its own scope keyed by the score
      context.scope(i) {
        context.RTenterScope(60)
        // RTclosure gets the same seven values twice: once as an array and once as the arguments
        // that build the closure.
        context.withModifier(
          Modifier.pointerHoverIcon(PointerIcon.Hand),
          RTclosure(arrayOf(hoverInteractionSources, i, hoveredStates, buttonStyle, givenScoreState, scoreReportCallback, closePopupCallback), npsScoreClosure(
            hoverInteractionSources, i, hoveredStates, buttonStyle, givenScoreState, scoreReportCallback, closePopupCallback))
        )
        context.RTexitScope()
        // Index 9 is skipped, so ten buttons get nine spacers and nothing trails the last button.
        if (i < 9) {
          context.RTenterScope(61)
          // The spacer reacts to hover through hoverInteractionSources[i]. The list therefore
          // needs at least nine entries, or this throws IndexOutOfBoundsException.
          context.Spacer(Modifier.hoverable(hoverInteractionSources[i]).size(8.dp, buttonSize))
          context.RTexitScope()
        }
      }
    }
  }
}
