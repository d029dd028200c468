// Stand-in for the host IDE (not the host itself): the editor core's text operations (edits all written against one base text).
package andel.operation

/** One edit of an [Operation], at an offset of the base text. */
sealed class Edit {
  abstract val offset: Long
  abstract val text: String

  data class Insert(override val offset: Long, override val text: String) : Edit()
  data class Delete(override val offset: Long, override val text: String) : Edit()
}

/**
 * Edits of a base text of [baseLength] chars; every edit's offset refers to that base text, so parts
 * built separately against the same text combine with [plus].
 */
class Operation(val baseLength: Long, val edits: List<Edit>) {
  val isEmpty: Boolean get() = edits.all { it.text.isEmpty() }

  /** The edits in the order they are applied. Inserts at an offset go before a delete there. */
  private fun ordered(): List<Edit> = edits.withIndex()
    .sortedWith(compareBy<IndexedValue<Edit>>({ it.value.offset }, { if (it.value is Edit.Insert) 0 else 1 }, { it.index }))
    .map { it.value }

  /** Applies the operation to [base], returning the new text and the inverse (against the new text). */
  fun applyWithInverse(base: String): Pair<String, Operation> {
    require(base.length.toLong() == baseLength) { "Operation written for a text of $baseLength chars applied to one of ${base.length}" }
    val out = StringBuilder()
    val inverse = mutableListOf<Edit>()
    var cur = 0
    for (e in ordered()) {
      val at = maxOf(e.offset.toInt(), cur)
      if (e is Edit.Delete) require(e.offset.toInt() >= cur) { "Overlapping deletes at ${e.offset}" }
      out.append(base, cur, at)
      cur = at
      when (e) {
        is Edit.Insert -> {
          inverse += Edit.Delete(out.length.toLong(), e.text)
          out.append(e.text)
        }
        is Edit.Delete -> {
          val end = cur + e.text.length
          require(end <= base.length && base.substring(cur, end) == e.text) {
            "Delete of \"${e.text}\" at $cur does not match the text \"${base.substring(cur, minOf(end, base.length))}\""
          }
          inverse += Edit.Insert(out.length.toLong(), e.text)
          cur = end
        }
      }
    }
    out.append(base, cur, base.length)
    return out.toString() to Operation(out.length.toLong(), inverse)
  }

  fun apply(base: String): String = applyWithInverse(base).first

  /** Where [offset] of the base text lands in the new text. */
  fun transformOffset(offset: Long): Long {
    var shift = 0L
    for (e in edits) when (e) {
      is Edit.Insert -> if (e.offset <= offset) shift += e.text.length
      is Edit.Delete -> {
        val end = e.offset + e.text.length
        if (end <= offset) shift -= e.text.length
        else if (e.offset < offset) shift -= offset - e.offset
      }
    }
    return offset + shift
  }

  override fun toString(): String = "Operation($baseLength, $edits)"

  companion object {
    fun empty(length: Long): Operation = Operation(length, emptyList())
    fun deleteAt(offset: Long, text: String, length: Long): Operation = Operation(length, listOf(Edit.Delete(offset, text)))
    fun insertAt(offset: Long, text: String, length: Long): Operation = Operation(length, listOf(Edit.Insert(offset, text)))
    fun replaceAt(offset: Long, oldText: String, newText: String, length: Long): Operation =
      deleteAt(offset, oldText, length) + insertAt(offset, newText, length)
  }
}

/** Both operations' edits, against the same base text. */
operator fun Operation.plus(other: Operation): Operation {
  require(baseLength == other.baseLength) { "Operations over texts of $baseLength and ${other.baseLength} chars can't be combined" }
  return Operation(baseLength, edits + other.edits)
}
