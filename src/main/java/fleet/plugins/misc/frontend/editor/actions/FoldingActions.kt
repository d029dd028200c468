/*
 * Registers the editor folding actions. Each action reads the editor layout and carets, works out
 * which fold intervals to collapse and which to expand, and passes both lists to
 * layout.toggleFolds inside a kernel change. Toggle goes through toggleFoldings, which uses an
 * explicit fold id first, then explicit fold data, then a search at each caret through
 * foldableByCaret. Carets left strictly inside a newly collapsed range are moved to its end by
 * adjustCaret.
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.Editor
import andel.editor.toRange
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.lines.Fold
import andel.text.inside
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.editor.actions.EditorFoldingActionId
import fleet.frontend.editor.actions.foldDataKey
import fleet.frontend.editor.actions.foldIdKey
import fleet.frontend.editor.layout
import fleet.kernel.change
import fleet.kernel.changeAsync
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import noria.model.components.editor.EditorDataKeys

internal fun ContributionScope.foldingActions() = actions {
  action(EditorFoldingActionId.ToggleFolding.id, "Toggle Folding") {
    allowSupervisor()
    val editorEntity = required(FleetDataKeys.editorEntity)
    val editorModel = required(EditorDataKeys.editorModel)
    val foldId = optional(foldIdKey)
    val foldData = optional(foldDataKey)
    val foldableRegions = optional(EditorDataKeys.foldableRegions)
    callback {
      // Without a layout the action does nothing.
      val editorLayout = getValue(editorEntity).layout ?: return@callback
      val editor = getValue(editorModel).editor
      // Missing foldable regions count as empty, so at a caret the toggle can only expand existing
      // folds.
      val foldables = getValue(foldableRegions) ?: Intervals.empty()
      val (remove, add, carets) = toggleFoldings(
        editor = editor,
        foldableRegions = foldables,
        folded = editorLayout.editorMarkup.folds,
        foldId = getValue(foldId),
        foldData = getValue(foldData)
      )
      coroutineScope.changeAsync {
        editorLayout.toggleFolds(this, add, remove)
        // carets that ended up inside a new fold are moved past it
        if (carets.isNotEmpty()) {
          getValue(editorEntity).setCarets(carets)
        }
      }
    }

  }

  action(EditorFoldingActionId.ExpandFolding.id, "Expand Folding") {
    allowSupervisor()
    val editorEntity = required(FleetDataKeys.editorEntity)
    val editorModel = required(EditorDataKeys.editorModel)
    callback {
      val layout = getValue(editorEntity).layout ?: return@callback
      // every fold touching a caret gets expanded
      val folds = getValue(editorModel).editor.multiCaret.carets.flatMap { caret ->
        layout.editorMarkup.folds.query(caret.offset, caret.offset).toList()
      }.distinct()
      // The distinct call above ensures that a fold touched by several carets is passed to
      // toggleFolds only once.
      coroutineScope.saga(layout) {
        change {
          layout.toggleFolds(this@change,
                             emptyList(),
                             folds)
        }
      }
    }
  }

  action(EditorFoldingActionId.CollapseFolding.id, "Collapse Folding") {
    allowSupervisor()
    val editorEntity = required(FleetDataKeys.editorEntity)
    val editorModel = required(EditorDataKeys.editorModel)
    val foldableRegions = optional(EditorDataKeys.foldableRegions)
    callback {
      val layout = getValue(editorEntity).layout ?: return@callback
      val foldables = getValue(foldableRegions) ?: Intervals.empty()
      // Existing folds are passed on so that foldableByCaret skips any region that strictly
      // contains a shorter fold.
      val folded = layout.editorMarkup.folds
      // the innermost foldable region at each caret gets collapsed
      val folds = getValue(editorModel).editor.multiCaret.carets.mapNotNull { caret ->
        foldableByCaret(foldables, caret, folded)?.second
      }.distinct()
      coroutineScope.saga(layout) {
        change {
          layout.toggleFolds(this@change, folds, emptyList())
        }
      }
    }
  }

  action(EditorFoldingActionId.FoldSelection.id, "Fold Selection") {
    allowSupervisor()
    val editorEntity = required(FleetDataKeys.editorEntity)
    val editorModel = required(EditorDataKeys.editorModel)
    val foldableRegions = optional(EditorDataKeys.foldableRegions)
    callback {
      val layout = getValue(editorEntity).layout ?: return@callback
      val foldables = getValue(foldableRegions) ?: Intervals.empty()
      // foldable regions lying within a selection get collapsed
      val folds = getValue(editorModel).editor.multiCaret.carets.flatMap { caret ->
        val selection = caret.selection
        // The query also returns regions that only overlap the selection, so the filter keeps only
        // those fully inside it: with selection 10..40, region 15..30 is kept and region 5..20 is
        // dropped.
        foldables.query(selection.start, selection.end).filter { inside(it.toRange(), selection) }.toList()
      }.distinct()
      coroutineScope.saga(layout) {
        change {
          layout.toggleFolds(this@change, folds, emptyList())
        }
      }
    }
  }

  // These two actions use FoldingEditorAction and LargestFoldAtCaretsAction instead of an inline
  // body.
  action(EditorFoldingActionId.FoldSelectedText.id, "Fold Selected Text", FoldingEditorAction)
  action(EditorFoldingActionId.ToggleLargestFoldOnCaretLines.id, "Toggle Largest Fold on Caret Lines", LargestFoldAtCaretsAction)
}

/**
 * Holds the folds to expand, the folds to collapse and the carets to set after collapsing.
 */
internal data class ToggleResult(val remove: List<Interval<*, Fold>>, val add: List<Interval<*, out Fold>>, val carets: List<Caret>)

internal fun toggleFoldings(editor: Editor,
                            foldableRegions: IntervalsQuery<*, Fold>,
                            folded: Intervals<Long, Fold>,
                            foldId: Long?,
                            foldData: Interval<Long, out Fold>?): ToggleResult {
  val remove = mutableListOf<Interval<*, Fold>>()
  val add = mutableListOf<Interval<*, out Fold>>()
  val carets = mutableListOf<Caret>()

  /**
   * A fold id takes precedence over fold data, and both take precedence over the search at each
   * caret.
   */
  if (foldId != null) {
    // An id that matches no current fold produces an empty result.
    folded.findById(foldId)?.let {
      remove += it
    }
  }
  else if (foldData != null) {
    // Fold data whose id is already folded is expanded; otherwise it is collapsed.
    if (folded.findById(foldData.id) != null) {
      remove += foldData
    }
    else {
      add += foldData
      // Carets are only adjusted when a fold is added.
      carets += editor.multiCaret.carets.mapNotNull { caret -> foldData.adjustCaret(caret) }
    }
  }
  else {
    for (caret in editor.multiCaret.carets) {
      // When folds are nested, the widest one at the caret is expanded: with folds 10..50 and
      // 20..30 and the caret at 25, 10..50 is removed.
      val existingFold = folded.query(caret.offset, caret.offset).maxByOrNull { it.to - it.from }
      // The choice is made for each caret, so one call can expand at some carets and collapse at
      // others.
      if (existingFold != null) {
        remove += existingFold
      }
      else {
        foldableByCaret(foldableRegions, caret, folded)?.let { (it, foldable) ->
          if (it != null) carets += it
          add += foldable
        }
      }
    }
  }

  return ToggleResult(remove, add, carets)
}

/** If no fold data was provided, we will try to find the foldable range that would match a keyboard use. */
internal fun foldableByCaret(foldables: IntervalsQuery<*, Fold>,
                             caret: Caret,
                             folded: Intervals<*, Fold>): Pair<Caret?, Interval<*, out Fold>>? {
  // The shortest matching region wins, which gives the innermost one: at offset 25 with regions
  // 10..50 and 20..30, 20..30 is picked.
  return foldables.query(caret.offset, caret.offset)
    .filter { foldable ->
      folded.query(foldable.from, foldable.to).all {
        // A region is rejected if it contains a strictly shorter fold: region 10..50 with fold
        // 20..30 is rejected, while region 20..30 with fold 20..30 is kept.
        !inside(it.toRange(), foldable.toRange()) || foldable.toRange().length <= it.toRange().length
      }
    }.minByOrNull { it.to - it.from }
    ?.let {
      it.adjustCaret(caret) to it
    }
}

private fun Interval<*, out Fold>.adjustCaret(caret: Caret): Caret? {
  // Both bounds are strict, so with a fold at 10..50 a caret at 30 moves to 50, while a caret at
  // 10 or 50 gives null.
  return if (from < caret.offset && caret.offset < to) {
    caret.copy(position = CaretPosition(to))
  }
  else null
}
