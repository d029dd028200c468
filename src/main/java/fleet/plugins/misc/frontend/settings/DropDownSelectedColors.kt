/*
 * Binds a fixed oldValue into selectedItemFn and calls it with the row as receiver and the colors
 * passed on each call.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Colors

private class DropDownSelectedColors(
  private val selectedItemFn: RowScope.(Any?, Colors) -> Unit,
  private val oldValue: Any?,
) : (RowScope, Colors) -> Unit {
  override fun invoke(row: RowScope, colors: Colors) {
    selectedItemFn(row, oldValue, colors)
  }
}
