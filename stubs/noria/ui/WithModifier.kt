// Stand-in for the host IDE (not the host itself): withModifier, which applies a modifier to the content it wraps.
package noria.ui

import androidx.compose.ui.Modifier
import noria.NoriaContext

/** Records a "WithModifier" node holding [modifier] and renders [content] into it. */
fun NoriaContext.withModifier(modifier: Modifier, content: NoriaContext.() -> Unit) {
  val n = addNode("WithModifier", modifier = modifier)
  childContext(n).content()
}
