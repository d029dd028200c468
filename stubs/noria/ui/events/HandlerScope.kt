// Stand-in for the host IDE (not the host itself): the scope an event handler runs in.
package noria.ui.events

import fleet.frontend.actions.runAction
import fleet.kernel.plugins.Host
import noria.model.ActionContext
import noria.model.ActionIdentifier

/**
 * What a click or change handler receives: the action context of the window it happens in (an empty
 * one when the render was given none: set NoriaRuntime.actionContext, or pass a HandlerScope to click()).
 */
open class HandlerScope(context: ActionContext? = null) {
  val actionContext: ActionContext = context ?: ActionContext()

  /** Runs the action [id] of the host in this handler's context. */
  fun runAction(id: ActionIdentifier) {
    Host.current.runAction(id.id.id, actionContext)
  }
}
