/*
 * Builds the duplicate action for editors. It requires an editor entity, names itself from the
 * current carets and whether they have selections, and its callback runs duplicateLine inside
 * mutate.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorDynamic
import fleet.frontend.editor.multiCaret
import noria.model.ActionBuilder
import noria.model.Presenter

object DuplicateLineAction : (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter {
    action.allowSupervisor()
    val editorEntity = action.required(FleetDataKeys.editorEntity)
    return action.writeEditorDynamic {
      val editor = editorEntity.value
      // Example of choosing the name: one caret with a selection gives Duplicate Selection, and
      // two carets where one has a selection and one does not give Duplicate Lines/Selections.
      val isSingleCaret = editor.multiCaret.carets.size == 1
      val hasSelection = editor.multiCaret.carets.any { it.hasSelection() }
      val hasNoSelection = editor.multiCaret.carets.any { !it.hasSelection() }

      // This fails only when there are no carets, because any caret makes one of the two flags
      // true.
      require(hasSelection || hasNoSelection)

      name =
        if (isSingleCaret && hasSelection) {
          "Duplicate Selection"
        }
        else if (isSingleCaret) {
          "Duplicate Line"
        }
        else if (hasSelection && hasNoSelection) {
          "Duplicate Lines/Selections"
        }
        else if (hasSelection) {
          "Duplicate Selections"
        }
        else {
          "Duplicate Lines"
        }

      editorCallback {
        mutate { duplicateLine(this) }
      }
    }
  }
}
