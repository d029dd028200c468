// Stand-in for the host IDE (not the host itself): noria's basic components (text, Link, Dropdown, mouseBlocker) and dialog types.
package noria.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.ModifierElement
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.Colors
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import noria.ClosureContext
import noria.NoriaContext
import noria.ui.events.HandlerScope

/** A plain text node. */
fun NoriaContext.text(text: String, modifier: Modifier = Modifier, color: Color? = null) {
  val n = addNode("Text", text, modifier)
  n.props["color"] = color ?: theme[ThemeKeys.textPrimary]
}

/** A link: node "Link" with its text, enabled flag and tooltip. */
fun NoriaContext.Link(
  text: String,
  enabled: Boolean = true,
  tooltip: String? = null,
  modifier: Modifier = Modifier,
  onClick: HandlerScope.() -> Unit,
) {
  val n = addNode("Link", text, modifier)
  n.enabled = enabled
  n.tooltip = tooltip
  n.onClick = { scope -> scope.onClick() }
}

/**
 * A drop-down: node "DropDown" (props "selected") with a "DropDownSelection" row drawn by
 * [selectedItemFn] and one "DropDownItem" per item drawn by [renderFn]. Clicking an item calls
 * [onChosen] with it; `change(item)` on the drop-down does too.
 */
fun <T> NoriaContext.Dropdown(
  items: List<T>,
  selected: T,
  modifier: Modifier = Modifier,
  onChosen: HandlerScope.(T) -> Unit,
  heightKeyFn: (ClosureContext, T) -> Any? = { _, item -> item },
  selectableFn: (ClosureContext, T) -> Boolean = { _, _ -> true },
  selectedItemFn: RowScope.(Colors) -> Unit,
  renderFn: NoriaContext.(T, Colors) -> Unit,
  enabled: Boolean = true,
) {
  val n = addNode("DropDown", null, modifier)
  n.enabled = enabled
  n.props["selected"] = selected
  val inner = childContext(n)
  val colors = Colors(theme[ThemeKeys.textPrimary], theme[ThemeKeys.popupBackground])
  val sel = inner.addNode("DropDownSelection")
  RowScope(runtime, sel, inner.nextSlotKey()).selectedItemFn(colors)
  sel.text = sel.innerText()
  n.text = sel.text
  items.forEach { item ->
    val itemNode = inner.addNode("DropDownItem")
    itemNode.enabled = enabled && selectableFn(inner, item)
    itemNode.selected = item == selected
    itemNode.props["value"] = item
    itemNode.props["heightKey"] = heightKeyFn(inner, item)
    inner.childContext(itemNode).renderFn(item, colors)
    itemNode.text = itemNode.innerText()
    itemNode.onClick = { scope -> scope.onChosen(item) }
  }
  @Suppress("UNCHECKED_CAST")
  n.onChange = { v -> HandlerScope(runtime.actionContext).onChosen(v as T) }
}

/** Keeps pointer events from passing through (recorded on the node). */
fun Modifier.mouseBlocker(): Modifier = then(ModifierElement("mouseBlocker"))

enum class DialogFocusPolicy { FOCUSABLE, NON_FOCUSABLE }

/** The kind of answer an alert dialog's button gives. */
sealed class AlertDialogActionType {
  object Confirm : AlertDialogActionType() {
    override fun toString(): String = "Confirm"
  }

  object Cancel : AlertDialogActionType() {
    override fun toString(): String = "Cancel"
  }

  data class Custom(val text: String) : AlertDialogActionType()
}

/** A button of an alert dialog: its text and the answer it gives. */
sealed class AlertDialogAction(val text: String, val type: AlertDialogActionType) {
  class Confirm(text: String, val isDefault: Boolean = false) : AlertDialogAction(text, AlertDialogActionType.Confirm)
  class Cancel(text: String) : AlertDialogAction(text, AlertDialogActionType.Cancel)
  class Custom(text: String) : AlertDialogAction(text, AlertDialogActionType.Custom(text))

  override fun toString(): String = "${this::class.simpleName}($text)"
}
