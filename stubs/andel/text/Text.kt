// Stand-in for the host IDE (not the host itself): the editor core's text, ranges, line endings and text lines.
package andel.text

/** A range of offsets [start, end). */
data class TextRange(val start: Long, val end: Long) {
  val isEmpty: Boolean get() = start == end
  val length: Long get() = end - start
  operator fun contains(offset: Long): Boolean = offset in start..end

  override fun toString(): String = "[$start, $end)"
}

/** True when [inner] lies wholly inside [outer]. */
fun inside(inner: TextRange, outer: TextRange): Boolean = outer.start <= inner.start && inner.end <= outer.end

@kotlinx.serialization.Serializable
enum class LineEnding(val separator: String) {
  LF("\n"), CRLF("\r\n"), CR("\r");

  /** Converts text held with "\n" separators to this ending. */
  fun convert(text: String): String = if (this == LF) text else text.replace("\n", separator)

  companion object {
    /** The ending the text uses first, LF when it has none. */
    fun detect(text: String): LineEnding = when {
      text.contains("\r\n") -> CRLF
      text.contains("\r") -> CR
      else -> LF
    }

    /** Brings every ending of [text] to "\n". */
    fun normalize(text: String): String = text.replace("\r\n", "\n").replace("\r", "\n")
  }
}

/** An immutable text. */
class Text(private val string: String) {
  val charCount: Long get() = string.length.toLong()

  fun view(): TextView = TextView(string)

  override fun toString(): String = string
  override fun equals(other: Any?): Boolean = other is Text && other.string == string
  override fun hashCode(): Int = string.hashCode()

  companion object {
    fun fromString(s: String): Text = Text(s)
  }
}

/** A read view of a text. */
class TextView(private val string: String) {
  val charCount: Long get() = string.length.toLong()

  fun string(from: Int, to: Int): String = string.substring(from, to)

  override fun toString(): String = string
}

fun TextView.charSequence(): CharSequence = toString()

/** The lines of the text; each line but the last ends with "\n". A text ending with "\n" has an empty last line. */
fun TextView.textLines(includeLastEmptyLine: Boolean = true): TextLines = TextLines(toString())

class TextLines internal constructor(val text: String) {
  /** Start offsets of the lines. */
  private val starts: List<Int> = buildList {
    add(0)
    text.forEachIndexed { i, c -> if (c == '\n') add(i + 1) }
  }

  val lineCount: Int get() = starts.size

  fun line(index: Int): TextLine {
    require(index in 0 until lineCount) { "No line $index in a text of $lineCount lines" }
    return TextLine(this, index)
  }

  fun atCharOffset(offset: Long): TextLine {
    require(offset in 0..text.length) { "Offset $offset is outside the text of length ${text.length}" }
    val idx = starts.indexOfLast { it <= offset }
    return TextLine(this, idx)
  }

  internal fun startOf(index: Int): Int = starts[index]
  internal fun endIncludingSeparator(index: Int): Int = if (index + 1 < starts.size) starts[index + 1] else text.length
  internal fun endExcludingSeparator(index: Int): Int =
    if (index + 1 < starts.size) starts[index + 1] - 1 else text.length
}

/** One line of a [TextLines]. */
class TextLine internal constructor(private val lines: TextLines, val lineNumber: Int) {
  val fromChar: Long get() = lines.startOf(lineNumber).toLong()
  val toChar: Long get() = toCharExcludingSeparator
  val toCharExcludingSeparator: Long get() = lines.endExcludingSeparator(lineNumber).toLong()
  val toCharIncludingSeparator: Long get() = lines.endIncludingSeparator(lineNumber).toLong()
  val isFirstLine: Boolean get() = lineNumber == 0
  val isLastLine: Boolean get() = lineNumber == lines.lineCount - 1

  /** The length with the separator. */
  val lengthL: Long get() = toCharIncludingSeparator - fromChar
  val length: Int get() = lengthL.toInt()

  fun prev(): TextLine? = if (isFirstLine) null else TextLine(lines, lineNumber - 1)
  fun next(): TextLine? = if (isLastLine) null else TextLine(lines, lineNumber + 1)

  /** The line's text with its separator. */
  fun asCharSequence(): CharSequence = lines.text.substring(fromChar.toInt(), toCharIncludingSeparator.toInt())

  /** The line's text without its separator. */
  fun textWithoutSeparator(): String = lines.text.substring(fromChar.toInt(), toCharExcludingSeparator.toInt())

  override fun toString(): String = asCharSequence().toString()
  override fun equals(other: Any?): Boolean = other is TextLine && other.lines === lines && other.lineNumber == lineNumber
  override fun hashCode(): Int = lineNumber
}
