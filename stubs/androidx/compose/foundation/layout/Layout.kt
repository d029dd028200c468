// Stand-in for the host IDE (not the host itself): Row, Column, Box, Spacer (tree nodes) and the size/padding modifiers (recorded).
package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ModifierElement
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import noria.NoriaContext
import noria.NoriaRuntime
import noria.UiNode

/** Content scope of a Row: a NoriaContext whose node is the Row. */
class RowScope(runtime: NoriaRuntime, node: UiNode, path: List<Any?>) : NoriaContext(runtime, node, path) {
  /**
   * Unlike Compose, this stub does not check the weight; Compose throws when the weight is not
   * greater than zero.
   */
  fun Modifier.weight(weight: Float, fill: Boolean = true): Modifier = then(ModifierElement("weight", weight, fill))
  fun Modifier.align(alignment: Alignment.Vertical): Modifier = then(ModifierElement("align", alignment))
}

/** Content scope of a Column: a NoriaContext whose node is the Column. */
class ColumnScope(runtime: NoriaRuntime, node: UiNode, path: List<Any?>) : NoriaContext(runtime, node, path) {
  fun Modifier.weight(weight: Float, fill: Boolean = true): Modifier = then(ModifierElement("weight", weight, fill))
  fun Modifier.align(alignment: Alignment.Horizontal): Modifier = then(ModifierElement("align", alignment))
}

/** Content scope of a Box: a NoriaContext whose node is the Box. */
class BoxScope(runtime: NoriaRuntime, node: UiNode, path: List<Any?>) : NoriaContext(runtime, node, path) {
  fun Modifier.align(alignment: Alignment): Modifier = then(ModifierElement("align", alignment))
}

/**
 * This only records a node, and nothing is measured or placed. Unlike Compose's Row, it has no
 * horizontalArrangement parameter.
 */
fun NoriaContext.Row(
  modifier: Modifier = Modifier,
  verticalAlignment: Alignment.Vertical = Alignment.Top,
  content: RowScope.() -> Unit,
) {
  val n = addNode("Row", modifier = modifier)
  n.props["verticalAlignment"] = verticalAlignment
  RowScope(runtime, n, nextSlotKey()).content()
}

fun NoriaContext.Column(
  modifier: Modifier = Modifier,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  content: ColumnScope.() -> Unit,
) {
  val n = addNode("Column", modifier = modifier)
  n.props["horizontalAlignment"] = horizontalAlignment
  ColumnScope(runtime, n, nextSlotKey()).content()
}

fun NoriaContext.Box(
  modifier: Modifier = Modifier,
  contentAlignment: Alignment = Alignment.TopStart,
  content: BoxScope.() -> Unit = {},
) {
  val n = addNode("Box", modifier = modifier)
  n.props["contentAlignment"] = contentAlignment
  BoxScope(runtime, n, nextSlotKey()).content()
}

fun NoriaContext.Spacer(modifier: Modifier = Modifier) {
  addNode("Spacer", modifier = modifier)
}

data class PaddingValues(val start: Dp = 0.dp, val top: Dp = 0.dp, val end: Dp = 0.dp, val bottom: Dp = 0.dp) {
  constructor(all: Dp) : this(all, all, all, all)
  constructor(horizontal: Dp, vertical: Dp) : this(horizontal, vertical, horizontal, vertical)

  fun calculateTopPadding(): Dp = top
  fun calculateBottomPadding(): Dp = bottom
  /**
   * In Compose, the start and end methods take a layout direction and swap the two sides for
   * right-to-left. These take no direction and return the values as given.
   */
  fun calculateStartPadding(): Dp = start
  fun calculateEndPadding(): Dp = end
}

fun Modifier.fillMaxWidth(fraction: Float = 1f): Modifier = then(ModifierElement("fillMaxWidth", fraction))
fun Modifier.fillMaxHeight(fraction: Float = 1f): Modifier = then(ModifierElement("fillMaxHeight", fraction))
fun Modifier.fillMaxSize(fraction: Float = 1f): Modifier = then(ModifierElement("fillMaxSize", fraction))

fun Modifier.width(width: Dp): Modifier = then(ModifierElement("width", width))
fun Modifier.height(height: Dp): Modifier = then(ModifierElement("height", height))
fun Modifier.size(size: Dp): Modifier = then(ModifierElement("size", size, size))
fun Modifier.size(width: Dp, height: Dp): Modifier = then(ModifierElement("size", width, height))

fun Modifier.widthIn(min: Dp = Dp.Unspecified, max: Dp = Dp.Unspecified): Modifier =
  then(ModifierElement("widthIn", min, max))

fun Modifier.heightIn(min: Dp = Dp.Unspecified, max: Dp = Dp.Unspecified): Modifier =
  then(ModifierElement("heightIn", min, max))

fun Modifier.sizeIn(
  minWidth: Dp = Dp.Unspecified,
  minHeight: Dp = Dp.Unspecified,
  maxWidth: Dp = Dp.Unspecified,
  maxHeight: Dp = Dp.Unspecified,
): Modifier = then(ModifierElement("sizeIn", minWidth, minHeight, maxWidth, maxHeight))

/**
 * Negative paddings are recorded as given here, while Compose rejects them.
 */
fun Modifier.padding(start: Dp = 0.dp, top: Dp = 0.dp, end: Dp = 0.dp, bottom: Dp = 0.dp): Modifier =
  then(ModifierElement("padding", PaddingValues(start, top, end, bottom)))

fun Modifier.padding(horizontal: Dp = 0.dp, vertical: Dp = 0.dp): Modifier =
  then(ModifierElement("padding", PaddingValues(horizontal, vertical, horizontal, vertical)))

fun Modifier.padding(all: Dp): Modifier = then(ModifierElement("padding", PaddingValues(all)))

fun Modifier.padding(paddingValues: PaddingValues): Modifier = then(ModifierElement("padding", paddingValues))
