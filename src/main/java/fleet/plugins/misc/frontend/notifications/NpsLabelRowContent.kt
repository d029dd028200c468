/*
 * Fills the label row under the NPS score buttons. It puts "Not likely" on the left and "Very
 * likely" on the right, with a weighted spacer between them. Each element runs inside a numbered
 * Noria scope that is entered and exited in strict pairs.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys

import noria.NoriaContext
import noria.impl.RTenterScope
import noria.impl.RTexitScope

internal class NpsLabelRowContent(private val popupColumn: ColumnScope) : Function1<RowScope, Unit> {
  override fun invoke(row: RowScope) {
    // The row must also be a NoriaContext, or this cast throws ClassCastException.
    val context = row as NoriaContext
    context.RTenterScope(65)
    context.RTenterScope(64)
    // The theme is read in an inner scope that closes before the text that uses its secondary text
    // colour.
    val theme = context.getTheme()
    context.RTexitScope()
    context.UiText("Not likely", theme[ThemeKeys.textSecondary])
    context.RTexitScope()
    context.RTenterScope(66)
    // Weight 1 makes the spacer take all free width, which pushes the second label to the row's
    // end.
    context.Spacer(with(row) { Modifier.weight(1.0f) })
    context.RTexitScope()
    context.RTenterScope(68)
    context.RTenterScope(67)
    val theme2 = context.getTheme()
    context.RTexitScope()
    // The alignment comes from the enclosing popup column's scope, not from the row.
    context.UiText("Very likely", theme2[ThemeKeys.textSecondary], modifier = with(popupColumn) { Modifier.align(Alignment.End) })
    context.RTexitScope()
  }
}
