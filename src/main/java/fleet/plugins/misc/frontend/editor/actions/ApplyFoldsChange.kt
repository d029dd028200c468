/*
 * Toggles the given folds on the editor's layout and moves the carets to the given positions, both
 * within the one ChangeScope it is invoked with.
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.editor.Caret
import andel.editor.moveCarets
import andel.intervals.Interval
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.frontend.editor.SimpleFold
import fleet.frontend.editor.layout
import fleet.frontend.editor.navigate

internal class ApplyFoldsChange(val editorEntity: EditorEntity, val folds: List<Interval<Long, SimpleFold>>, val carets: List<Caret>) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Without a layout the fold toggle is skipped, but the carets below are still moved.
    editorEntity.layout?.toggleFolds(changeScope, folds, emptyList())
    editorEntity.navigate(changeScope) {
      moveCarets(carets)
    }
  }
}
