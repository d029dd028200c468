// Stand-in for the host IDE (not the host itself): list model and list view, recording a "List" node with its items.
package noria.ui.components.list

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.TextMatching
import noria.NoriaContext
import noria.model.Propagate
import noria.remember
import noria.ui.events.HandlerScope

/** What a list cell is drawn with. */
interface ListItemOpts {
  val index: Int
  val isSelected: Boolean
  val isHovered: Boolean
  val matcher: TextMatching.Matcher?
}

/** The state of a list: the selected index and the speed-search query, kept across renders. */
class ListState {
  var selectedIndex: Int = 0
  var query: String = ""
}

fun NoriaContext.defaultListState(): ListState = remember { ListState() }

val defaultListCellHeight: Dp = 24.dp

fun defaultListItemSpacing(): Dp = 2.dp

sealed class SpeedSearchOptions {
  class Default(val ignoreCase: Boolean = true) : SpeedSearchOptions()
  object None : SpeedSearchOptions()
}

data class ListViewOptions(
  val requestFocus: Boolean = false,
  val showListElementText: Boolean = false,
  val speedSearchOptions: SpeedSearchOptions = SpeedSearchOptions.None,
  val itemSpacing: Dp = defaultListItemSpacing(),
)

class ListModel<T>(
  val items: List<T>,
  val presentation: (T) -> String,
  val state: ListState,
  val options: ListViewOptions,
  val onConfirm: (T) -> Unit,
  val renderer: NoriaContext.(T, ListItemOpts) -> Unit,
  val confirmHandler: ((HandlerScope, List<T>) -> Propagate)? = null,
) {
  /** Confirms [item]: the model's onConfirm, then the confirm handler with the chosen items. */
  fun confirm(handlerScope: HandlerScope, item: T) {
    onConfirm(item)
    confirmHandler?.invoke(handlerScope, listOf(item))
  }

  /** The items the speed-search query keeps (all of them when there is no query). */
  fun visibleItems(): List<T> {
    val q = state.query
    val search = options.speedSearchOptions
    if (q.isEmpty() || search !is SpeedSearchOptions.Default) return items
    return items.filter { presentation(it).contains(q, search.ignoreCase) }
  }

  fun matcher(): TextMatching.Matcher? {
    val search = options.speedSearchOptions
    return if (state.query.isNotEmpty() && search is SpeedSearchOptions.Default) TextMatching.substring(state.query, search.ignoreCase) else null
  }
}

fun <T> NoriaContext.listModel(
  items: List<T>,
  presentation: (T) -> String,
  state: ListState = defaultListState(),
  options: ListViewOptions = ListViewOptions(),
  onConfirm: (T) -> Unit = {},
  renderer: NoriaContext.(T, ListItemOpts) -> Unit = { item, _ -> UiText(presentation(item)) },
  confirmHandler: ((HandlerScope, List<T>) -> Propagate)? = null,
): ListModel<T> = ListModel(items, presentation, state, options, onConfirm, renderer, confirmHandler)

/**
 * A list: node "List" with one "ListItem" per visible item (its text the item's presentation,
 * selected for the state's selected index), drawn by the model's renderer. Clicking an item confirms
 * it; `change(index)` on the list selects, and clicking the list (Enter) confirms the selected item.
 */
fun <T> NoriaContext.listView(model: ListModel<T>, modifier: Modifier = Modifier, requestFocus: Boolean = false) {
  val n = addNode("List", null, modifier)
  n.props["requestFocus"] = requestFocus || model.options.requestFocus
  val visible = model.visibleItems()
  val matcher = model.matcher()
  val inner = childContext(n)
  visible.forEachIndexed { index, item ->
    val itemNode = inner.addNode("ListItem", model.presentation(item))
    itemNode.selected = index == model.state.selectedIndex
    itemNode.props["value"] = item
    inner.childContext(itemNode).(model.renderer)(item, ItemOpts(index, index == model.state.selectedIndex, matcher))
    itemNode.onClick = { model.confirm(it, item) }
  }
  n.onChange = { v -> model.state.selectedIndex = (v as Int); runtime.dirty = true }
  n.onClick = { scope -> visible.getOrNull(model.state.selectedIndex)?.let { model.confirm(scope, it) } }
}

/**
 * The default cell of a list: a "ListCell" row (props "colors") drawn by [content] with the colours
 * [itemCellColors] gives for [opts].
 */
fun NoriaContext.defaultListCell(
  opts: ListItemOpts,
  itemCellColors: NoriaContext.(ListItemOpts) -> ItemCellColors = { fleet.compose.theme.components.itemCellColors(this, it) },
  modifier: Modifier = Modifier,
  content: RowScope.(ItemCellColors) -> Unit,
) {
  val colors = this.itemCellColors(opts)
  val n = addNode("ListCell", null, Modifier.padding(horizontal = 8.dp).then(modifier))
  n.selected = opts.isSelected
  n.props["colors"] = colors
  RowScope(runtime, n, nextSlotKey()).content(colors)
  n.text = n.innerText()
}

/** The default cell with a text (and an optional icon drawn before it). */
fun NoriaContext.defaultListCell(
  text: String,
  opts: ListItemOpts,
  icon: (RowScope.(ListItemOpts, ItemCellColors) -> Unit)? = null,
  modifier: Modifier = Modifier,
) {
  defaultListCell(opts, modifier = modifier) { colors ->
    icon?.invoke(this, opts, colors)
    UiText(text, colors.text)
  }
}
