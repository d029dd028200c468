// Stand-in for the host IDE (not the host itself): the editor model that actions get in their context, and undo through it.
package noria.model.components.editor

import andel.editor.MutableEditor
import andel.intervals.Intervals
import andel.lines.Fold
import andel.undo.UndoInfo
import fleet.common.document.EditorEntity
import fleet.common.document.EntityEditor
import kotlinx.coroutines.Job
import noria.model.DataKey

/** The model of an editor: its editor core state and the way to change it. */
class EditorModel(val editor: MutableEditor, val editorEntity: EditorEntity? = null) {
  constructor(editorEntity: EditorEntity) : this(EntityEditor(editorEntity), editorEntity)

  /** Runs [f] on the editor as one edit command (one undo group); the job it returns is complete once the edit is applied. */
  fun mutate(f: MutableEditor.() -> Unit): Job {
    editor.command(andel.editor.EditorCommandType.EDIT) { f() }
    return Job().apply { complete() }
  }

  override fun toString(): String = "EditorModel($editor)"
}

object EditorDataKeys {
  val editorModel: DataKey<EditorModel> = DataKey("editorModel")
  /** The regions a language says can be folded. */
  val foldableRegions: DataKey<Intervals<Long, Fold>> = DataKey("foldableRegions")
}

/** What [abstractUndo] did: the undo log position after it. */
class UndoMutation(val undoGroupPosition: Int, val info: UndoInfo)

/** Undoes (or redoes) the groups of [undoInfo] on this editor; null when there was nothing to do. */
fun MutableEditor.abstractUndo(undoInfo: UndoInfo): UndoMutation? {
  val log = undoLog
  if (undoInfo.groupsToUndo.isEmpty()) return null
  log.withoutRecording {
    for (group in undoInfo.groupsToUndo) {
      if (undoInfo.isRedo) {
        group.operations.forEach { document.edit(it) }
        setCarets(group.caretsAfter)
        log.position++
      }
      else {
        group.inverses.asReversed().forEach { document.edit(it) }
        setCarets(group.caretsBefore)
        log.position--
      }
    }
  }
  return UndoMutation(log.position, undoInfo)
}
