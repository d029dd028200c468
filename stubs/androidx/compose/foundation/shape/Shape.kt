// Stand-in for the host IDE (not the host itself): shapes, as plain values.
package androidx.compose.foundation.shape

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

interface Shape

object RectangleShape : Shape

data class RoundedCornerShape(
  val topStart: Dp = 0.dp,
  val topEnd: Dp = 0.dp,
  val bottomEnd: Dp = 0.dp,
  val bottomStart: Dp = 0.dp,
) : Shape {
  constructor(size: Dp) : this(size, size, size, size)
}
