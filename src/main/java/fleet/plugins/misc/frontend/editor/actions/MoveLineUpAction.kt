/*
 * Defines the move-line-up action. It calls allowSupervisor, binds the MoveLineUp trigger, and
 * returns a write callback that runs moveLinesUp inside mutate.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorCallback
import noria.model.ActionBuilder
import noria.model.CommonTrigger
import noria.model.Presenter

object MoveLineUpAction : (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter {
    action.allowSupervisor()
    action.shortcut(CommonTrigger.MoveLineUp)
    return action.writeEditorCallback {
      mutate { moveLinesUp() }
    }
  }
}
