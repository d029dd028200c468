// Stand-in for the host IDE (not the host itself): background, border and hoverable modifiers (recorded, not drawn).
package androidx.compose.foundation

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RectangleShape
import androidx.compose.foundation.shape.Shape
import androidx.compose.ui.Modifier
import androidx.compose.ui.ModifierElement
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

fun Modifier.background(color: Color, shape: Shape = RectangleShape): Modifier =
  then(ModifierElement("background", color, shape))

fun Modifier.border(width: Dp, color: Color, shape: Shape = RectangleShape): Modifier =
  then(ModifierElement("border", width, color, shape))

/** Records [interactionSource] on the node, so `UiNode.hover()` sets it hovered. */
fun Modifier.hoverable(interactionSource: MutableInteractionSource, enabled: Boolean = true): Modifier =
  then(ModifierElement("hoverable", interactionSource, enabled))
