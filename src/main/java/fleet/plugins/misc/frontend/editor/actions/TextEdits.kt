package fleet.plugins.misc.frontend.editor.actions

import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.carets
import andel.editor.moveCarets
import andel.operation.Operation
import andel.operation.plus
import andel.text.charSequence
import andel.text.textLines

/**
 * Replaces each range of the text; all parts are written against the text before the edit.
 */
private fun MutableEditor.replaceRanges(replacements: List<Triple<Int, Int, String>>) {
  val text = document.text.view().charSequence().toString()
  // distinct drops identical replacements, such as two carets on one line in duplicateLine. Every
  // part takes the old text length, so all offsets refer to the text before the edit.
  val parts = replacements.distinct().flatMap { (from, to, new) ->
    listOf(Operation.deleteAt(from.toLong(), text.substring(from, to), text.length.toLong()),
           Operation.insertAt(from.toLong(), new, text.length.toLong()))
  }
  // With no carets or no ranges, nothing is edited and no command is recorded.
  if (parts.isEmpty()) return
  command(EditorCommandType.EDIT) { document.edit(parts.reduce { a, b -> a.plus(b) }) }
}

/**
 * Makes each selection, or the word at each caret without one, lower case when it is all upper
 * case, and upper case otherwise. Ranges that overlap are toggled once, as one; the carets keep
 * their selections over the toggled text.
 */
fun toggleCase(editor: MutableEditor) {
  val text = editor.document.text.view().charSequence().toString()
  val ranges = editor.carets.map { caret ->
    var from = caret.selection.start.toInt()
    var to = caret.selection.end.toInt()
    if (!caret.hasSelection()) {
      // For "foo_bar1 x" with the caret at 4, the word grows to 0..8.
      while (from > 0 && (text[from - 1].isLetterOrDigit() || text[from - 1] == '_')) from--
      while (to < text.length && (text[to].isLetterOrDigit() || text[to] == '_')) to++
    }
    from to to
  }.filter { it.first < it.second }.sortedBy { it.first }
  // A caret outside any word gives an empty range, which the filter drops. Sorted ranges merge
  // when one starts before the last one ends: 2..6 and 4..9 give 2..9, while 2..6 and 6..9 stay
  // apart.
  val merged = ranges.fold(listOf<Pair<Int, Int>>()) { acc, r ->
    val last = acc.lastOrNull()
    if (last != null && r.first < last.second) acc.dropLast(1) + (last.first to maxOf(last.second, r.second)) else acc + r
  }
  val replacements = merged.map { (from, to) ->
    val old = text.substring(from, to)
    // Text with no cased letters, such as "_1", equals its upper case, so it is lowered and stays
    // unchanged.
    Triple(from, to, if (old == old.uppercase()) old.lowercase() else old.uppercase())
  }
  // an offset of the old text in the new one, past the replacements that end at or before it
  fun shift(o: Long) = o + replacements.filter { it.second <= o }.sumOf { it.third.length - (it.second - it.first) }
  // The carets are taken before the edit because shift maps offsets of the old text.
  val before = editor.carets
  editor.command(EditorCommandType.EDIT) {
    replaceRanges(replacements)
    moveCarets(before.map { it.copy(position = CaretPosition(shift(it.offset), shift(it.position.selectionStart), shift(it.position.selectionEnd))) })
  }
}

/**
 * Inserts a copy of each selection after it, or of the caret's line below that line.
 */
fun duplicateLine(editor: MutableEditor) {
  val text = editor.document.text.view().charSequence().toString()
  val lines = editor.document.text.view().textLines(true)
  editor.replaceRanges(editor.carets.map { caret ->
    if (caret.hasSelection()) {
      val end = caret.selection.end.toInt()
      Triple(end, end, text.substring(caret.selection.start.toInt(), end))
    }
    else {
      // The copy starts with "\n" and is inserted at the line end, before its separator, so it
      // becomes the next line.
      val line = lines.atCharOffset(caret.offset)
      val end = line.toCharExcludingSeparator.toInt()
      Triple(end, end, "\n" + text.substring(line.fromChar.toInt(), end))
    }
  })
}

/**
 * Sorts the lines that the primary selection touches, or all lines when nothing is selected.
 */
fun MutableEditor.sortLines(comparator: Comparator<String>) {
  // The last caret is taken as the primary one.
  val caret = carets.last()
  val lines = document.text.view().textLines(true)
  val first = if (caret.hasSelection()) lines.atCharOffset(caret.selection.start) else lines.line(0)
  val end = if (caret.hasSelection()) caret.selection.end else document.text.charCount
  var last = lines.atCharOffset(end)
  // A selection, or a text, that ends at a line start does not take that line.
  if (last.fromChar == end && last != first) last = last.prev() ?: last
  // Lines are sorted without their separators and joined with "\n". The replaced span ends before
  // the last line's separator, so that separator stays in place.
  val sorted = (first.lineNumber..last.lineNumber).map { lines.line(it).textWithoutSeparator() }.sortedWith(comparator)
  replaceRanges(listOf(Triple(first.fromChar.toInt(), last.toCharExcludingSeparator.toInt(), sorted.joinToString("\n"))))
}
