// Stand-in for the host IDE (not the host itself): the editor core's editor, document, carets with selections and commands.
package andel.editor

import andel.intervals.Interval
import andel.operation.Operation
import andel.text.Text
import andel.text.TextRange
import andel.undo.UndoLog
import java.util.concurrent.atomic.AtomicLong

/** A caret at [offset]; the selection runs between [selectionStart] and [selectionEnd]. */
data class CaretPosition(val offset: Long, val selectionStart: Long = offset, val selectionEnd: Long = offset)

/** A caret at [position]; [id] stays with it through moves and edits (a new caret gets a new one). */
data class Caret(val position: CaretPosition, val id: Long = nextId.incrementAndGet()) {
  constructor(offset: Long) : this(CaretPosition(offset))

  val offset: Long get() = position.offset

  /** The selected range (ordered); empty when nothing is selected. */
  val selection: TextRange
    get() = TextRange(minOf(position.selectionStart, position.selectionEnd), maxOf(position.selectionStart, position.selectionEnd))

  fun hasSelection(): Boolean = position.selectionStart != position.selectionEnd

  companion object {
    private val nextId = AtomicLong()
  }
}

/** The carets of an editor; the primary one is the last added. */
class MultiCaret(val carets: List<Caret>) {
  val primaryCaret: Caret get() = carets.last()
}

/** The text of an editor. */
interface Document {
  val text: Text

  /** Applies an operation written against the current text. */
  fun edit(operation: Operation)
}

enum class EditorCommandType { EDIT, NAVIGATION, UNDO, REDO }

interface Editor {
  val document: Document
  val multiCaret: MultiCaret
  val undoLog: UndoLog
}

interface MutableEditor : Editor {
  /** Runs [f] as one command: the edits it makes form one undo group. */
  fun command(type: EditorCommandType, f: MutableEditor.() -> Unit)

  fun setCarets(carets: List<Caret>)
}

val Editor.carets: List<Caret> get() = multiCaret.carets

/** Moves the given carets, found by id; the others stay. */
fun MutableEditor.moveCarets(carets: List<Caret>) {
  val moved = carets.associateBy { it.id }
  setCarets(multiCaret.carets.map { moved[it.id] ?: it })
}

fun Interval<*, *>.toRange(): TextRange = iv
