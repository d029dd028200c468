/*
 * Passes the context and each item's list options unchanged to itemCellColors, so dropdown items
 * take their colors from that shared function.
 */
package fleet.plugins.misc.frontend.settings

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors
import noria.NoriaContext
import noria.ui.components.list.ListItemOpts

private object DropDownItemColors : (NoriaContext, ListItemOpts) -> ItemCellColors {
  override fun invoke(context: NoriaContext, item: ListItemOpts): ItemCellColors {
    return itemCellColors(context, item)
  }
}
