/*
 * Shows the two follow-up choices after a score is given. A primary button opens a survey that
 * carries the score and the OS name, then closes the popup. A plain button hands the close
 * callback to DismissSurveyAction.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import noria.impl.RTclosure
import noria.ui.loop.LocalWindowManager

/** Row with the "Take Survey" and "No, Thanks" buttons shown after a score was given. */
internal class SurveyButtonsRow(private val givenScore: Int?, private val closePopupCallback: () -> Unit) : Function1<RowScope, Unit> {
  override fun invoke(row: RowScope) {
    // The window manager is read once here, during composition, and captured so the click handler
    // can open the survey link later.
    val windowManager = with(row) { LocalWindowManager.current }
    row.PrimaryButton(onClick = RTclosure(arrayOf<Any?>(windowManager, givenScore, closePopupCallback),
                                          TakeSurveyAction(windowManager, givenScore, closePopupCallback)), content = "Take Survey")
    row.Spacer(Modifier.width(12.dp))
    row.Button(onClick = RTclosure(arrayOf<Any?>(closePopupCallback), DismissSurveyAction(closePopupCallback)), content = "No, Thanks")

  }
}
