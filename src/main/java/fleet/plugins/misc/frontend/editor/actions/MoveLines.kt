/*
 * Moves the lines under a single caret one line up or down inside an EDIT command. moveLines finds
 * the first and last line of the selection, or the caret's own line, and swaps that block with the
 * neighbouring line through composed delete and insert operations. It then shifts the caret by the
 * neighbour's length so it stays on the moved text. Editors with more than one caret are left
 * unchanged.
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.carets
import andel.editor.moveCarets
import andel.operation.Operation
import andel.operation.plus
import andel.text.textLines

fun MutableEditor.moveLinesUp() = moveLines(this, true)

fun MutableEditor.moveLinesDown() = moveLines(this, false)

private fun moveLines(editor: MutableEditor, up: Boolean) {
  if (editor.carets.size > 1) return
  val caret = editor.carets.first()
  editor.command(EditorCommandType.EDIT) {
    val text = editor.document.text
    val lines = editor.document.text.view().textLines(true)
    val offset = caret.offset
    val selection = caret.hasSelection()
    var firstLine = if (selection) lines.atCharOffset(caret.selection.start) else lines.atCharOffset(offset)
    var lastLine = if (selection) {
      var l = lines.atCharOffset(caret.selection.end)
      // A selection that ends exactly at the start of a line, as when whole lines are selected up
      // to the next line's first offset, does not pull that next line into the block.
      if (l.fromChar == caret.selection.end) l = l.prev() ?: l
      l
    } else lines.atCharOffset(offset)
    val lineText = text.view().string(firstLine.fromChar.toInt(), lastLine.toCharIncludingSeparator.toInt())
    if (up) {
      if (!firstLine.isFirstLine) {
        val prevLine = firstLine.prev() ?: throw IllegalArgumentException("The line $firstLine is not the first one, should be fine to ask for the prev one.")
        val prevLineText = text.view().string(prevLine.fromChar.toInt(), prevLine.toCharExcludingSeparator.toInt())
        val beforeCurrentLineNoNewLine = text.view().string(firstLine.fromChar.toInt(), lastLine.toCharExcludingSeparator.toInt())
        // All four operations use offsets and the length of the unchanged text: the previous
        // line's text and the block swap places, while the newline between them stays where it is.
        val c1 = Operation.deleteAt(prevLine.fromChar, prevLineText, text.charCount)
        val c2 = Operation.insertAt(prevLine.fromChar, beforeCurrentLineNoNewLine, text.charCount)
        val c3 = Operation.deleteAt(firstLine.fromChar, beforeCurrentLineNoNewLine, text.charCount)
        val c4 = Operation.insertAt(lastLine.toCharExcludingSeparator, prevLineText, text.charCount)
        editor.document.edit(c1.plus(c2).plus(c3).plus(c4))
        // For example, with a previous line of length 4 a caret at offset 12 moves to 8.
        val lengthDiff = prevLine.lengthL
        editor.moveCarets(listOf(caret.copy(position = CaretPosition(caret.offset - lengthDiff,
                                                                     caret.selection.start - lengthDiff,
                                                                     caret.selection.end - lengthDiff))))
      }
    }
    else { // move down
      if (!lastLine.isLastLine) {
        val nextLine = lastLine.next() ?: throw IllegalArgumentException("The line $lastLine is not the last one, should be fine to ask for the next one.")
        // No move happens when the next line is the last one and holds only a single newline.
        if (!(nextLine.isLastLine && (nextLine.lengthL == 1L) && nextLine.toString() == "\n")) {
          val c1 = Operation.deleteAt(firstLine.fromChar, lineText, text.charCount)
          // When the next line has no trailing newline, a newline is put before the block and the
          // block's own separator is left out.
          val c2 = Operation.insertAt(nextLine.toCharIncludingSeparator,
                                      if (nextLine.asCharSequence().endsWith("\n")) lineText else "\n${text.view().string(firstLine.fromChar.toInt(), lastLine.toCharExcludingSeparator.toInt())}",
                                      text.charCount)
          editor.document.edit(c1.plus(c2))
          // The extra 1 counts that added newline: a next line "xy" without a newline shifts the
          // caret by 3.
          val lengthDiff = if (nextLine.asCharSequence().endsWith("\n")) nextLine.lengthL else nextLine.lengthL + 1L
          editor.moveCarets(listOf(caret.copy(position = CaretPosition(caret.offset + lengthDiff,
                                                                       caret.selection.start + lengthDiff,
                                                                       caret.selection.end + lengthDiff))))
        }
      }
    }
  }
}
