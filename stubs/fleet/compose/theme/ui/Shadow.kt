// Stand-in for the host IDE (not the host itself): the large popup shadow (recorded on the node).
package fleet.compose.theme.ui

import androidx.compose.foundation.shape.RectangleShape
import androidx.compose.foundation.shape.Shape
import androidx.compose.ui.Modifier
import androidx.compose.ui.ModifierElement

fun Modifier.largeShadow(shape: Shape = RectangleShape): Modifier = then(ModifierElement("largeShadow", shape))
