// Stand-in for the host IDE (not the host itself): intervals over a text (folds, foldable regions) with query and findById.
package andel.intervals

import andel.text.TextRange

/** An interval [from, to) of a text, with its id and content. */
class Interval<K, out T>(
  val key: K,
  val iv: TextRange,
  val persistent: Boolean = false,
  val attachedToRestOfText: Boolean = false,
  val content: T,
) {
  val id: K get() = key
  val from: Long get() = iv.start
  val to: Long get() = iv.end
  val data: T get() = content

  override fun equals(other: Any?): Boolean = other is Interval<*, *> && other.key == key && other.iv == iv && other.content == content
  override fun hashCode(): Int = (key?.hashCode() ?: 0) * 31 + iv.hashCode()
  override fun toString(): String = "Interval($key, $iv, $content)"
}

interface IntervalsQuery<K, out T> {
  /** The intervals that touch [from, to] (both ends included). */
  fun query(from: Long, to: Long): List<Interval<K, T>>
}

/** An immutable set of intervals. */
class Intervals<K, out T>(val intervals: List<Interval<K, T>>) : IntervalsQuery<K, T> {
  override fun query(from: Long, to: Long): List<Interval<K, T>> = intervals.filter { it.from <= to && it.to >= from }

  fun findById(id: K): Interval<K, T>? = intervals.firstOrNull { it.id == id }

  fun asIterable(): Iterable<Interval<K, T>> = intervals
  val size: Int get() = intervals.size

  override fun toString(): String = "Intervals($intervals)"

  companion object {
    fun <K, T> empty(): Intervals<K, T> = Intervals(emptyList())
    fun <K, T> of(vararg intervals: Interval<K, T>): Intervals<K, T> = Intervals(intervals.toList())
  }
}

/** These intervals without those of the given ids, plus the added ones. */
fun <K, T> Intervals<K, T>.update(remove: Collection<K>, add: List<Interval<K, T>>): Intervals<K, T> =
  Intervals(intervals.filter { it.id !in remove } + add)
