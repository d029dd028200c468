/*
 * Defines the move-line-down action. It calls allowSupervisor, binds the MoveLineDown trigger, and
 * returns a write callback that runs moveLinesDown inside mutate.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorCallback
import noria.model.ActionBuilder
import noria.model.CommonTrigger
import noria.model.Presenter

object MoveLineDownAction : (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter {
    action.allowSupervisor()
    action.shortcut(CommonTrigger.MoveLineDown)
    return action.writeEditorCallback {
      mutate { moveLinesDown() }
    }
  }
}
