// Stand-in for the host IDE (not the host itself): the ids of the host's editor and folding actions, and the fold data keys.
package fleet.frontend.editor.actions

import andel.intervals.Interval
import andel.lines.Fold
import noria.model.DataKey
import noria.model.ActionId
import noria.model.ActionIdentifier

enum class EditorActionId(idString: String) : ActionIdentifier {
  ToggleCase("editor.toggle.case"),
  MoveLineUp("editor.move.line.up"),
  MoveLineDown("editor.move.line.down"),
  DuplicateLine("editor.duplicate.line"),
  CloseProblemsView("editor.close.problems.view"),
  CancelRunningProcess("editor.cancel.running.process"),
  SortLinesAscending("editor.sort.lines.ascending"),
  SortLinesDescending("editor.sort.lines.descending"),
  ShowEncodingSelector("editor.show.encoding.selector"),
  ShowLineEndingsSelector("editor.show.line.endings.selector"),
  Undo("editor.undo"),
  Redo("editor.redo");

  override val id: ActionId = ActionId(idString)
}

enum class EditorFoldingActionId(idString: String) : ActionIdentifier {
  ToggleFolding("editor.folding.toggle"),
  ExpandFolding("editor.folding.expand"),
  CollapseFolding("editor.folding.collapse"),
  FoldSelection("editor.folding.fold.selection"),
  FoldSelectedText("editor.folding.fold.selected.text"),
  ToggleLargestFoldOnCaretLines("editor.folding.toggle.largest.on.caret.lines");

  override val id: ActionId = ActionId(idString)
}

/** The id of the fold an action works on (a fold clicked in the gutter). */
val foldIdKey: DataKey<Long> = DataKey("foldId")

/** The fold an action works on, as a language gives it. */
val foldDataKey: DataKey<Interval<Long, out Fold>> = DataKey("foldData")
