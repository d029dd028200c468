package fleet.plugins.misc.frontend.undo

import andel.undo.UndoGroup
import andel.undo.redoInfo
import andel.undo.undoInfo
import fleet.common.document.EditorEntity
import fleet.common.undo.GlobalUndoEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.writeEditorDynamic
import fleet.frontend.editor.actions.EditorActionId
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import kotlinx.coroutines.CoroutineScope
import noria.model.components.editor.EditorDataKeys
import noria.model.components.editor.EditorModel
import noria.model.components.editor.abstractUndo

/**
 * Undo and Redo share one action class and differ only in the info function and isRedo. The editor
 * model is required but the entity is optional, so both run in editors without an entity until a
 * global group needs one.
 */
internal fun ContributionScope.undoActions() = actions {
  action(EditorActionId.Undo.id, "Undo") {
    writeEditorDynamic(EditorUndoAction(required(EditorDataKeys.editorModel), ::undoInfo, optional(FleetDataKeys.editorEntity), isRedo = false))
  }
  action(EditorActionId.Redo.id, "Redo") {
    writeEditorDynamic(EditorUndoAction(required(EditorDataKeys.editorModel), ::redoInfo, optional(FleetDataKeys.editorEntity), isRedo = true))
  }
}

/** The undo (or redo) of the new undo API: the editor's next group, undone in a saga of the editor. */
internal fun newUndoAction(scope: CoroutineScope, isRedo: Boolean, editorEntity: EditorEntity) {
  scope.saga(editorEntity) {
    change {
      // With nothing to undo or redo the info is null, and the mutate block applies nothing.
      EditorModel(editorEntity).mutate {
        (if (isRedo) redoInfo(document, undoLog) else undoInfo(document, undoLog))?.let { abstractUndo(it) }
      }
    }
  }
}

/** Hands a global undo (or redo), done locally up to [position], to the workspace to complete. */
internal suspend fun completeGlobalUndo(user: String, groups: List<UndoGroup>, position: Int, description: String, isRedo: Boolean) {
  change {
    // Only the group ids are handed on, not the groups themselves.
    GlobalUndoEntity.complete(this, user, groups.map { it.id }, position, description, isRedo)
  }
}
