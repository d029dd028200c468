/*
 * Builds a presenter for an editor action that pairs each caret with a fold from the editor's
 * foldable regions. When the action is triggered, it toggles those folds and moves the carets in
 * one saga.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.editor.layout
import fleet.frontend.editor.navigate
import fleet.kernel.change
import fleet.kernel.saga
import andel.editor.moveCarets
import noria.model.ActionBuilder
import noria.model.Presenter
import noria.model.components.editor.EditorDataKeys

internal object FoldableRegionsAction : (ActionBuilder) -> Presenter {

  override fun invoke(builder: ActionBuilder): Presenter {
    val editorEntity = builder.required(FleetDataKeys.editorEntity)
    val editorModel = builder.required(EditorDataKeys.editorModel)
    val foldableRegions = builder.required(EditorDataKeys.foldableRegions)
    allowSupervisor(builder)
    return builder.dynamic {
      val editorEntity = getValue(editorEntity)
      val layout = editorEntity.layout!!
      val folds = layout.editorMarkup.folds
      // Carets for which foldableByCaret gives null are dropped, so the two lists stay
      // index-aligned. For example, three carets with one outside any region give two carets and
      // two folds.
      val (carets, foldsToToggle) = getValue(editorModel).editor.multiCaret.carets.mapNotNull { caret ->
        foldableByCaret(getValue(foldableRegions), caret, folds)
      }.unzip()
      // The callback uses the lists computed here when the action is presented, not state read
      // later when it is triggered.
      callback {
        // toggle the folds and move the carets in a single change
        coroutineScope.saga(editorEntity, layout) {
          change {
            layout.toggleFolds(this, foldsToToggle, emptyList())
            editorEntity.navigate(this) {
              // Null carets in the pairs are skipped here, but their folds were still toggled.
              moveCarets(carets.filterNotNull())
            }
          }
        }
      }
    }
  }
}
