// Stand-in for the host IDE (not the host itself): pointer icons; recorded on the node's modifier, nothing drawn.
package androidx.compose.ui.input.pointer

import androidx.compose.ui.Modifier
import androidx.compose.ui.ModifierElement

class PointerIcon private constructor(val name: String) {
  override fun toString(): String = "PointerIcon.$name"

  companion object {
    val Default: PointerIcon = PointerIcon("Default")
    val Hand: PointerIcon = PointerIcon("Hand")
    val Text: PointerIcon = PointerIcon("Text")
    val Crosshair: PointerIcon = PointerIcon("Crosshair")
  }
}

/**
 * Unlike Compose, overrideDescendants is ignored here.
 */
fun Modifier.pointerHoverIcon(icon: PointerIcon, overrideDescendants: Boolean = false): Modifier =
  then(ModifierElement("pointerHoverIcon", icon))
