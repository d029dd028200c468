/*
 * Defines the toggle-case action. It calls allowSupervisor, binds the ToggleCase trigger, and
 * returns a write callback that passes the receiver to toggleCase inside mutate.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorCallback
import noria.model.ActionBuilder
import noria.model.CommonTrigger
import noria.model.Presenter

object ToggleCaseAction : (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter {
    action.allowSupervisor()
    action.shortcut(CommonTrigger.ToggleCase)

    return action.writeEditorCallback {
      mutate { toggleCase(this) }
    }
  }
}
