/*
 * Defines the editor's text and cancel actions and registers them through the contribution scope
 * function at the end. Simple edits delegate to separate action objects. Close Problems View and
 * Cancel Running Editor Processes both bind CommonTrigger.Cancel and decide inside dynamic whether
 * to show. Each sets isHidden instead of a callback when its condition fails. The two sort actions
 * reuse one edit callback and differ only in comparator.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorCallback
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.editor.cancelSagas
import fleet.frontend.editor.isBusy
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.components.isProblemsViewOpen
import fleet.kernel.change
import fleet.kernel.saga
import noria.model.CommonTrigger
import noria.model.actions
import fleet.frontend.actions.actions
import fleet.kernel.plugins.ContributionScope

internal val editorActions = actions {
  action(EditorActionId.ToggleCase.id, "Toggle Case", ToggleCaseAction)
  action(EditorActionId.MoveLineUp.id, "Move Line Up", MoveLineUpAction)
  action(EditorActionId.MoveLineDown.id, "Move Line Down", MoveLineDownAction)
  action(EditorActionId.DuplicateLine.id, "Duplicate Line", DuplicateLineAction)
  action(EditorActionId.CloseProblemsView.id, "Close Problems View") {
    allowSupervisor()
    shortcut(CommonTrigger.Cancel)
    nameAliases("Hide Problems View")
    val editorEntity = required(FleetDataKeys.editorEntity)
    dynamic {
      val editor = editorEntity.value
      val hasSelection = editor.multiCaret.carets.any { it.hasSelection() }
      // Cancel closes the problems view only when no caret has a selection to clear first
      if (!hasSelection && editor.isProblemsViewOpen) {
        callback(CloseProblemsViewCallback(editor))
      } else {
        isHidden = true
      }
    }
  }
  action(EditorActionId.CancelRunningProcess.id, "Cancel Running Editor Processes"){
    allowSupervisor()
    val editorEntity = required(FleetDataKeys.editorEntity)
    shortcut(CommonTrigger.Cancel)
    dynamic {
      val editor = editorEntity.value
      // An idle editor hides this action, leaving Cancel free for the other bindings.
      if (!editor.isBusy) {
        isHidden = true
      } else {
        callback {
          // The cancellation runs as a saga on this editor, with cancelSagas applied inside a
          // change.
          coroutineScope.saga(editor) {
            change {
              editor.cancelSagas()
            }
          }
        }
      }
    }
  }

  action(EditorActionId.SortLinesAscending.id, "Sort Lines Ascending") {
    allowSupervisor()
    writeEditorCallback {
      mutate {
        // Case-insensitive ordering puts "apple" before "Banana"; plain string order would put
        // "Banana" first, since uppercase letters sort before lowercase.
        sortLines(String.CASE_INSENSITIVE_ORDER)
      }
    }
  }

  action(EditorActionId.SortLinesDescending.id, "Sort Lines Descending") {
    allowSupervisor()
    writeEditorCallback {
      mutate {
        // Reversing the same comparator yields "Banana", then "apple".
        sortLines(String.CASE_INSENSITIVE_ORDER.reversed())
      }
    }
  }
}

fun ContributionScope.editorActions() {
  // Registers the shared editorActions block with the frontend action registry in this contribution
  // scope.
  actions(editorActions)
}
