/*
 * Derives cell colors from the list options, which must be ItemOpts because they are cast before
 * use.
 */
package fleet.plugins.misc.frontend.editor

import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import noria.NoriaContext
import noria.ui.components.list.ListItemOpts

internal fun NoriaContext.pasteHistoryItemColors(opts: ListItemOpts) = itemCellColors(opts as ItemOpts)
