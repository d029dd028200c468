/*
 * Performs an editor undo or redo, chosen by isRedo, when invoked with an editor presenter scope.
 * A supplied function looks up undo info from the document and undo log. If there is any, an
 * editor callback applies the undo inside a mutation and runs each group's undo operation. For
 * global undo, it then finishes the work in a coroutine tied to the editor entity.
 */
package fleet.plugins.misc.frontend.undo

import andel.undo.UndoInfo
import fleet.common.document.EditorEntity
import fleet.common.settings.querySettings
import fleet.common.undo.newUndoEnabled
import fleet.common.undo.runUndoOperation
import fleet.frontend.actions.EditorPresenterScope
import fleet.frontend.editor.registerAsEditorCancellableSaga
import kotlinx.coroutines.launch
import noria.model.Requirement
import noria.model.components.editor.EditorModel
import noria.model.components.editor.abstractUndo
import kotlin.reflect.KFunction

internal class EditorUndoAction(
  private val editorModel: Requirement<EditorModel>,
  private val undoRedoInfoFun: KFunction<UndoInfo?>,
  private val editorEntityKey: Requirement<EditorEntity?>,
  private val isRedo: Boolean,

  ) : (EditorPresenterScope) -> Unit {

  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(scope: EditorPresenterScope) {
    val editor = scope.getValue(editorModel).editor
    // the setting is queried, but the new undo API stays disabled
    querySettings(newUndoEnabled)
    val newApiEnabled = false
    // The reflective function is called as a plain two-argument function with the document and
    // undo log; a null result means there is nothing to undo, so no callback is scheduled.
    if ((undoRedoInfoFun as (Any?, Any?) -> UndoInfo?)(editor.document, editor.undoLog) != null) {
      scope.editorCallback {
        val editorEntity = getValue(editorEntityKey)
        val sagaScope = coroutineScope

        if (newApiEnabled) {
          requireNotNull(editorEntity) {
            "EditorEntity must be present"
          }

          newUndoAction(sagaScope, isRedo, editorEntity)
          return@editorCallback
        }

        mutate {
          // Looked up again against this mutation's document and undo log, because the check above
          // ran before the callback.
          val undoInfo = (undoRedoInfoFun as (Any?, Any?) -> UndoInfo?)(document, undoLog)

          if (undoInfo != null) {
            val mutation = abstractUndo(undoInfo)
            // A null mutation leaves the groups' undo operations unrun.
            if (mutation != null) {
              undoInfo.groupsToUndoAttributes.forEach {
                runUndoOperation(it, isRedo)
              }

              if (undoInfo.global) {
                // Global undo needs an editor entity; without one, checkNotNull throws
                // IllegalStateException.
                checkNotNull(editorEntity) {
                  "non-entity editor $this references global undo"
                }

                sagaScope.launch {
                  // Registered as a cancellable saga without collecting document deltas before the
                  // global undo completes with the mutation's group position.
                  editorEntity.registerAsEditorCancellableSaga(collectDocDelta = false)
                  val user = editorEntity.user

                  completeGlobalUndo(
                    user, undoInfo.groupsToUndo, mutation.undoGroupPosition,
                    undoInfo.description, undoInfo.isRedo
                  )
                }
              }
            }
          }
        }
      }
    }
  }
}
