/*
 * Puts a Dropdown into a row, where weight(1f) makes it take the remaining width. The variants are
 * its items and oldValue is the current one. Choosing an item launches a saga in pluginScope that
 * calls setDropDownValue with setValue.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.Colors
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import noria.ClosureContext
import noria.NoriaContext
import noria.ui.components.Dropdown
import noria.ui.events.HandlerScope

private class DropDownRowContent(
  private val variants: List<Any>,
  private val oldValue: Any,
  private val pluginScope: PluginScope,
  private val setValue: (Any?, Any?) -> Unit?,
  private val heightKeyFn: (Any?, item: Any?) -> String,
  private val selectableFn: (ClosureContext, item: Any?) -> Boolean,
  private val selectedItemFn: RowScope.(Any?, Colors) -> Unit,
  private val renderFn: NoriaContext.(Any?, Colors) -> Unit,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      Dropdown(
        variants,
        oldValue,
        Modifier.weight(1f),
        onChosen = fun HandlerScope.(chosen: Any) {
          pluginScope.saga {
            setDropDownValue(setValue, chosen)
          }
        },
        heightKeyFn = heightKeyFn,
        selectableFn = selectableFn,
        selectedItemFn = fun RowScope.(it: Colors) {
          selectedItemFn(oldValue, it)
        },
        renderFn = renderFn,
      )
    }
  }
}
