// Stand-in for the host IDE (not the host itself): the editor core's undo log of operations, and what to undo or redo next.
package andel.undo

import andel.editor.Caret
import andel.editor.Document
import andel.operation.Operation

/** An attribute change recorded with an undo group, undone and redone with it. */
interface UndoAttribute {
  fun undo()
  fun redo()
}

/** One command's edits: each operation and its inverse, and the carets around them. */
class UndoGroup(
  val id: Long,
  val description: String,
  val operations: List<Operation>,
  val inverses: List<Operation>,
  val caretsBefore: List<Caret>,
  val caretsAfter: List<Caret>,
  var global: Boolean = false,
  val attributes: List<UndoAttribute> = emptyList(),
)

/** Groups [0, position) are done; those after can be redone. */
class UndoLog {
  val groups: MutableList<UndoGroup> = mutableListOf()
  var position: Int = 0
  /** Set while an undo or redo applies its operations, so they are not recorded as a new group. */
  var recording: Boolean = true
  private var nextGroupId = 1L

  fun record(description: String, operations: List<Operation>, inverses: List<Operation>, caretsBefore: List<Caret>, caretsAfter: List<Caret>) {
    if (!recording || operations.isEmpty()) return
    while (groups.size > position) groups.removeAt(groups.size - 1)
    groups += UndoGroup(nextGroupId++, description, operations, inverses, caretsBefore, caretsAfter)
    position = groups.size
  }

  fun <T> withoutRecording(f: () -> T): T {
    val was = recording
    recording = false
    try {
      return f()
    }
    finally {
      recording = was
    }
  }
}

class UndoInfo(
  val groupsToUndo: List<UndoGroup>,
  val isRedo: Boolean,
  val description: String,
  val global: Boolean,
) {
  val groupsToUndoAttributes: List<UndoAttribute> get() = groupsToUndo.flatMap { it.attributes }
}

/** What undo would undo now, or null. */
fun undoInfo(document: Document, undoLog: UndoLog): UndoInfo? {
  val group = undoLog.groups.getOrNull(undoLog.position - 1) ?: return null
  return UndoInfo(listOf(group), isRedo = false, description = group.description, global = group.global)
}

/** What redo would redo now, or null. */
fun redoInfo(document: Document, undoLog: UndoLog): UndoInfo? {
  val group = undoLog.groups.getOrNull(undoLog.position) ?: return null
  return UndoInfo(listOf(group), isRedo = true, description = group.description, global = group.global)
}
