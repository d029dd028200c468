// Stand-in for the host IDE (not the host itself): the UI toolkit's colour value.
package androidx.compose.ui.graphics

/** A plain ARGB colour (0xAARRGGBB). */
data class Color(val argb: Long) {
  constructor(argb: Int) : this(argb.toLong() and 0xFFFFFFFFL)

  val alpha: Int get() = ((argb shr 24) and 0xFF).toInt()
  val red: Int get() = ((argb shr 16) and 0xFF).toInt()
  val green: Int get() = ((argb shr 8) and 0xFF).toInt()
  val blue: Int get() = (argb and 0xFF).toInt()

  fun copy(alpha: Float): Color = Color((argb and 0xFFFFFFL) or ((alpha.coerceIn(0f, 1f) * 255).toLong() shl 24))

  override fun toString(): String = "#" + argb.toString(16).padStart(8, '0').uppercase()

  companion object {
    val Black: Color = Color(0xFF000000L)
    val White: Color = Color(0xFFFFFFFFL)
    val Gray: Color = Color(0xFF888888L)
    val Red: Color = Color(0xFFFF0000L)
    val Green: Color = Color(0xFF00FF00L)
    val Blue: Color = Color(0xFF0000FFL)
    val Transparent: Color = Color(0x00000000L)
    // In Compose, Unspecified is a value distinct from Transparent. Here the two are the same and
    // compare equal.
    val Unspecified: Color = Color(0x00000000L)
  }
}
