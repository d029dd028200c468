/*
 * Builds a presenter whose callback toggles, for each caret, the largest existing fold found on
 * that caret's line. When the editor has no layout, it returns before any callback is registered.
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.text.textLines
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.editor.layout
import noria.model.ActionBuilder
import noria.model.Presenter
import noria.model.components.editor.EditorDataKeys

internal object LargestFoldAtCaretsAction : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    val editorEntity = builder.required(FleetDataKeys.editorEntity)
    val editorModel = builder.required(EditorDataKeys.editorModel)
    allowSupervisor(builder)

    return builder.dynamic {
      val editorEntity = getValue(editorEntity)
      val layout = editorEntity.layout ?: return@dynamic
      val editor = getValue(editorModel).editor
      // the largest fold on each caret's line
      val folds = editor.multiCaret.carets.mapNotNullTo(linkedSetOf()) { caret ->
        val offset = editor.document.text.view().textLines().atCharOffset(caret.offset)
        // Picks the longest fold by to - from. For folds 10..20 and 5..40, the lengths are 10 and
        // 35, so 5..40 is chosen.
        layout.editorMarkup.folds.query(offset.fromChar, offset.toChar).maxByOrNull { it.to - it.from }
      }.toList()
      callback(ToggleLayoutFolds(layout, folds))
    }
  }
}
