// Stand-in for the host IDE (not the host itself): the UI toolkit's units (Dp, DpOffset, IntSize).
package androidx.compose.ui.unit

@JvmInline
value class Dp(val value: Float) : Comparable<Dp> {
  operator fun plus(other: Dp): Dp = Dp(value + other.value)
  operator fun minus(other: Dp): Dp = Dp(value - other.value)
  operator fun times(k: Float): Dp = Dp(value * k)
  operator fun times(k: Int): Dp = Dp(value * k)
  operator fun div(k: Float): Dp = Dp(value / k)
  operator fun unaryMinus(): Dp = Dp(-value)
  override fun compareTo(other: Dp): Int = value.compareTo(other.value)
  /**
   * Dp.Unspecified prints as "NaN.dp" here, while Compose prints it as "Dp.Unspecified".
   */
  override fun toString(): String = "${value}.dp"

  companion object {
    val Unspecified: Dp = Dp(Float.NaN)
    val Hairline: Dp = Dp(0f)
  }
}

val Int.dp: Dp get() = Dp(toFloat())
val Float.dp: Dp get() = Dp(this)
val Double.dp: Dp get() = Dp(toFloat())

data class DpOffset(val x: Dp, val y: Dp) {
  operator fun plus(other: DpOffset): DpOffset = DpOffset(x + other.x, y + other.y)
  operator fun minus(other: DpOffset): DpOffset = DpOffset(x - other.x, y - other.y)

  companion object {
    val Zero: DpOffset = DpOffset(Dp(0f), Dp(0f))
  }
}

data class IntSize(val width: Int, val height: Int) {
  companion object {
    val Zero: IntSize = IntSize(0, 0)
  }
}
