/*
 * Builds a list row for one history entry with the default list cell, taking colors and content
 * from the sibling helpers.
 */
package fleet.plugins.misc.frontend.editor

import androidx.compose.ui.Modifier
import noria.NoriaContext
import noria.ui.components.list.ListItemOpts
import noria.ui.components.list.defaultListCell

internal fun NoriaContext.pasteHistoryListItem(item: String, opts: ListItemOpts) =
  defaultListCell(opts, itemCellColors = { pasteHistoryItemColors(it) }, modifier = Modifier, content = pasteHistoryItemCell(item, opts))
