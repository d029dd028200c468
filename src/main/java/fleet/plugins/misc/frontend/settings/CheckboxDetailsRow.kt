/*
 * Lays out a checkbox's details row: a fixed 22 dp spacer comes first, then the details content,
 * so the details start offset from the row's leading edge.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import noria.NoriaContext

private class CheckboxDetailsRow(private val details: NoriaContext.() -> Unit) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    // Indents the details under the checkbox label
    row.Spacer(Modifier.width(22.dp))
    row.details()
  }
}
