/*
 * Renders one paste history entry as a single row of code-styled text, highlighting the parts that
 * match the list's filter.
 */
package fleet.plugins.misc.frontend.editor

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import noria.ui.components.list.ListItemOpts

/**
 * Returns a row renderer that takes the cell colors; matched parts use the theme's completion
 * match colors, and middle trimming keeps both ends of long text visible.
 */
internal fun pasteHistoryItemCell(item: String, opts: ListItemOpts): RowScope.(ItemCellColors) -> Unit = { colors ->
  // line breaks are shown as ⏎ so each entry stays on one line
  val text = item.replace("\n", "⏎")
  UiText(text = buildStringWithMatcher(text, opts.matcher, TextStyleKeys.code, colors.text, getTheme().get(ThemeKeys.completionMatchText), getTheme().get(ThemeKeys.completionMatchBackground)), textStyle = TextStyleKeys.code, trim = Trim.Middle)
}
