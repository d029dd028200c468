package fleet.plugins.misc.frontend.editor.actions

import andel.intervals.Interval
import andel.lines.Fold
import fleet.frontend.editor.EditorLayoutEntity
import fleet.kernel.change
import fleet.kernel.saga
import noria.model.PerformScope

/**
 * Toggles folds of the layout: the given folds are folded, so they open.
 */
internal class ToggleLayoutFolds(val layout: EditorLayoutEntity, val folds: List<Interval<Long, Fold>>) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    // invoke returns at once, and the folds change later inside the saga's change.
    scope.coroutineScope.saga(layout) {
      change {
        layout.toggleFolds(this, emptyList(), folds)
      }
    }
  }
}
