/*
 * Builds a dropdown whose callbacks each run with the given plugin scope as receiver, so callers
 * can write them as PluginScope extensions. Item height and popup size are read from the current
 * platform properties.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.IntSize

import fleet.kernel.plugins.PluginScope

internal fun <T> RowScope.DropDownListWithCustomMappingRow(variants: List<T>,
  oldValue: T?,
  pluginScope: PluginScope,
  set: PluginScope.(T) -> Unit,
  heightKeyFn: PluginScope.(T?) -> Any?,
  selectableFn: PluginScope.(T) -> Boolean,
  selectedItemFn: PluginScope.(T?, Boolean) -> Unit,
  renderFn: PluginScope.(T, Boolean) -> Unit) {
  // Each dropdown item is rendered with true as its flag. The third argument of the selection
  // renderer and the second argument of the item renderer are ignored. The popup size takes the
  // combo's minWidth as its width and maxHeight as its height, with each dp value cut to an Int.
  DropDown(
    onLoad = {
      variants
    }, onRenderSelection = { item, hint, _ ->
      pluginScope.selectedItemFn(item, hint)
    }, itemToKey = {
      pluginScope.heightKeyFn(it)
    }, isSelectable = {
      pluginScope.selectableFn(it)
    }, onSelect = {
      pluginScope.set(it)
    },
    renderDropdownItem = { item, _ ->
      pluginScope.renderFn(item, true)
    }, itemHeight = LocalPlatformProps.current.comboDropdownItem.height,
    popupWidth = IntSize(width = LocalPlatformProps.current.comboDropdown.minWidth.value.toInt(),
      height = LocalPlatformProps.current.comboDropdown.maxHeight.value.toInt()))
}
