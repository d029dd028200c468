// Stand-in for the host IDE (not the host itself): how the host presents and runs the registered actions.
package fleet.frontend.actions

import fleet.frontend.ui.gotoPanel.GotoPanel
import fleet.frontend.ui.gotoPanel.openGotoPanel
import fleet.kernel.plugins.Host
import noria.model.Action
import noria.model.ActionContext
import noria.model.CommonDataKeys
import noria.windowManagement.api.WindowManager
import noria.model.ActionId
import noria.model.ActionIdentifier
import noria.model.PerformResult
import noria.model.PresentedAction
import noria.model.Trigger

/** What running an action (or a trigger) did. */
sealed class ActionResult {
  /** A callback ran; [result] can be joined to wait for what it launched. */
  class Performed(val result: PerformResult) : ActionResult() {
    val action: Action get() = result.presented.action
    suspend fun join() = result.join()
    override fun toString(): String = "Performed(${action.id})"
  }

  /** The goto panel registered with the trigger was opened. */
  class GotoPanelOpened(val panel: GotoPanel) : ActionResult() {
    override fun toString(): String = "GotoPanelOpened(${panel.name})"
  }

  /** No action ran: none was runnable, or every one that ran propagated. [presented] says how each was presented. */
  class Propagated(val presented: List<PresentedAction>) : ActionResult() {
    override fun toString(): String = "Propagated(${presented.map { it.action.id }})"
  }

  val performed: Boolean get() = this is Performed

  /** Waits for what the callback launched (nothing for other results). */
  suspend fun await(): ActionResult {
    if (this is Performed) join()
    return this
  }
}

/**
 * The context as the host hands it to actions: the editor of the context is also the last editor,
 * and the host's window manager is there unless the context names one.
 */
fun hostActionContext(context: ActionContext): ActionContext {
  var c = context
  if (FleetDataKeys.lastEditorEntity !in c) c = c.with(FleetDataKeys.lastEditorEntity, c[FleetDataKeys.editorEntity])
  if (CommonDataKeys.windowManagerActionDataKey !in c) c = c.with(CommonDataKeys.windowManagerActionDataKey, WindowManager.current)
  return c
}

/** The actions the plug-ins registered in this host. */
fun Host.registeredActions(): List<Action> = contributionScope.contributions(ActionsKey)

fun Host.findActions(id: String): List<Action> = registeredActions().filter { it.id.id == id }

/** The action ids the plug-ins asked to report. */
fun Host.reportedActionIds(): List<ActionId> = contributionScope.contributions(ReportedActionsKey).flatMap { f -> f().map(ActionIdentifier::id) }

/** Presents the action registered under [id] against [context]: hidden, enabled, name, has a callback. */
fun Host.presentAction(id: String, context: ActionContext): PresentedAction =
  (findActions(id).lastOrNull() ?: error("No action '$id' is registered")).present(hostActionContext(context))

private fun Host.runActions(candidates: List<Action>, givenContext: ActionContext): ActionResult {
  val context = hostActionContext(givenContext)
  val presented = mutableListOf<PresentedAction>()
  for (action in candidates) {
    val p = action.present(context)
    presented.add(p)
    if (!p.runnable) continue
    val result = action.perform(context, pluginScope) ?: continue
    if (!result.propagated) return ActionResult.Performed(result)
  }
  return ActionResult.Propagated(presented)
}

/**
 * Runs the action registered under [id] in [context]: presents it and runs its callback, or
 * propagates. With no such action, opens the goto panel registered with that id as its trigger.
 */
fun Host.runAction(id: String, context: ActionContext): ActionResult {
  val candidates = findActions(id).asReversed()
  val result = runActions(candidates, context)
  if (result is ActionResult.Performed) return result
  if (candidates.isEmpty()) {
    openGotoPanel(ActionId(id) as Trigger, hostActionContext(context))?.let { return ActionResult.GotoPanelOpened(it) }
  }
  return result
}

fun Host.runAction(id: ActionId, context: ActionContext): ActionResult = runAction(id.id, context)

/** Runs the action and waits for what its callback launched. */
suspend fun Host.performAction(id: String, context: ActionContext): ActionResult = runAction(id, context).await()

/**
 * Runs [trigger] (a shortcut) in [context]: the actions bound to it are tried in turn, the first
 * runnable one that does not propagate runs. An action id as trigger runs that action.
 */
fun Host.runTrigger(trigger: Trigger, context: ActionContext): ActionResult {
  if (trigger is ActionId) return runAction(trigger.id, context)
  return runActions(registeredActions().filter { trigger in it.triggers }, context)
}
