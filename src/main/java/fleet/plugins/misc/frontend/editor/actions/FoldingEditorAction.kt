/*
 * Builds a dynamic action that folds every non-empty caret selection in the editor. On each
 * presentation it turns each selected range into a non-persistent SimpleFold interval with a fresh
 * id and pairs it with that caret collapsed to its selection end; carets without a selection are
 * dropped by mapNotNull. The callback then starts a saga on the editor entity and hands both lists
 * to ApplyFoldsChange inside one change.
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.intervals.Interval
import andel.text.charSequence
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.SimpleFold
import fleet.kernel.change
import fleet.kernel.saga
import fleet.util.incrementAndGet
import noria.model.ActionBuilder
import noria.model.Presenter
import noria.model.components.editor.EditorDataKeys

internal object FoldingEditorAction : (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter {
    val editorEntity = action.required(FleetDataKeys.editorEntity)
    val editorModel = action.required(EditorDataKeys.editorModel)
    action.allowSupervisor()

    return action.dynamic {
      val editor = getValue(editorModel).editor
      val text = editor.document.text.view().charSequence()

      val (carets, folds) = editor.multiCaret.carets.mapNotNull { caret ->
        val selectionAnchor = caret.selection.takeIf { !it.isEmpty }
        selectionAnchor?.let {
          // cut out the ending newline of the selection
          val trimAnchor = if (text.subSequence(selectionAnchor.start.toInt(), selectionAnchor.end.toInt()).endsWith("\n")) {
            selectionAnchor.copy(end = selectionAnchor.end - 1)
          }
          else {
            selectionAnchor
          }
          // The same counter value serves as both the interval key and the SimpleFold content, so
          // each fold built here gets its own id.
          val foldId = EditorLayoutEntity.nextId.incrementAndGet()
          val simpleFold = Interval(key = foldId,
                                    iv = trimAnchor,
                                    persistent = false,
                                    attachedToRestOfText = false,
                                    content = SimpleFold(foldId))
          // collapse the selection while preserving its current range for later
          caret.copy(position = caret.position.copy(offset = caret.position.selectionEnd)) to simpleFold
        }
      }.unzip()
      val editorEntityValue = getValue(editorEntity)
      this@dynamic.callback {
        coroutineScope.saga(editorEntityValue) {
          change {
            ApplyFoldsChange(editorEntityValue, folds, carets)(this)
          }
        }
      }
    }
  }
}
