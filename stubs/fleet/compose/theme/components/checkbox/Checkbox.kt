// Stand-in for the host IDE (not the host itself): the theme's checkbox, recording a tree node.
package fleet.compose.theme.components.checkbox

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import noria.NoriaContext

/**
 * A checkbox: node "Checkbox" (selected = [checked]) whose text is its label's text; a click calls
 * [onCheckedChange] with the other value, `change(value)` with the one given.
 */
fun NoriaContext.Checkbox(
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
  label: (NoriaContext.() -> Unit)? = null,
) {
  val n = addNode("Checkbox", null, modifier)
  n.selected = checked
  n.enabled = enabled
  n.props["verticalAlignment"] = verticalAlignment
  label?.let { childContext(n).it() }
  n.text = n.innerText()
  n.onClick = { onCheckedChange(!checked) }
  n.onChange = { v -> onCheckedChange(v as Boolean) }
}
