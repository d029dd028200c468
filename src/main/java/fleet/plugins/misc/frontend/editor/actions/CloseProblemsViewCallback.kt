/*
 * Closes the given editor's problems view when invoked, running the change in a saga launched on
 * the scope's coroutine scope.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.closeProblemsView
import fleet.kernel.change
import fleet.kernel.saga
import noria.model.PerformScope

class CloseProblemsViewCallback(private val editor: EditorEntity) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    scope.coroutineScope.saga(editor) {
      change {
        closeProblemsView(editor)
      }
    }
  }
}
