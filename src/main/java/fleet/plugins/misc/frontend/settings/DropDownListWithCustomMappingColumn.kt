/*
 * Lays out a settings dropdown as a column. The dropdown sits in one row, and when details content
 * is given it follows in a second row after a 5 dp gap. Every callback is passed on unchanged.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.kernel.plugins.PluginScope

import noria.NoriaContext

fun <T> ColumnScope.DropDownListWithCustomMappingColumn(
  variants: List<T>,
  oldValue: T?,
  pluginScope: PluginScope,
  set: PluginScope.(T) -> Unit,
  heightKeyFn: PluginScope.(T?) -> Any?,
  selectableFn: PluginScope.(T) -> Boolean,
  selectedItemFn: PluginScope.(T?, Boolean) -> Unit,
  renderFn: PluginScope.(T, Boolean) -> Unit,
  details: (NoriaContext.() -> Unit)?) {
  Row {
    DropDownListWithCustomMappingRow(variants, oldValue, pluginScope, set, heightKeyFn, selectableFn, selectedItemFn, renderFn)
  }
  // With null details nothing follows the dropdown, not even the spacer.
  if (details != null) {
    Spacer(Modifier.height(5.dp))
    Row {
      DropDownListWithCustomMappingRowDetails(details)
    }
  }
}
