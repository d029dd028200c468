// Stand-in for the host IDE (not the host itself): the action model (actions, data keys, contexts, presenters, triggers).
package noria.model

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** A key of the action context: what an action may ask for (the editor, the window manager, the files ...). */
class DataKey<T>(val name: String) {
  override fun toString(): String = "DataKey($name)"
}

/** The data an action is presented against: data keys to values. */
class ActionContext(values: Map<DataKey<*>, Any?> = emptyMap()) {
  val values: Map<DataKey<*>, Any?> = values.filterValues { it != null }

  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: DataKey<T>): T? = values[key] as T?

  operator fun contains(key: DataKey<*>): Boolean = values.containsKey(key)

  /** This context with [key] set to [value] (removed when null). */
  fun <T> with(key: DataKey<T>, value: T?): ActionContext = ActionContext(values + (key to value))

  override fun toString(): String = "ActionContext(${values.keys.joinToString { it.name }})"

  companion object {
    val EMPTY: ActionContext = ActionContext()
    fun of(vararg entries: Pair<DataKey<*>, Any?>): ActionContext = ActionContext(entries.toMap())
  }
}

/** What runs an action: a shortcut, or an action id (the goto panels are opened by their trigger). */
interface Trigger

data class ActionId(val id: String) : Trigger {
  override fun toString(): String = id
}

/** A named trigger (a key binding of the keymap). */
data class NamedTrigger(val name: String) : Trigger {
  override fun toString(): String = name
}

object CommonTrigger {
  val Cancel: Trigger = NamedTrigger("Cancel")
  val MoveLineUp: Trigger = NamedTrigger("MoveLineUp")
  val MoveLineDown: Trigger = NamedTrigger("MoveLineDown")
  val ToggleCase: Trigger = NamedTrigger("ToggleCase")
}

/** Something that names an action id (the host's action id enums). */
interface ActionIdentifier {
  val id: ActionId
}

enum class FleetActionIds(idString: String) : ActionIdentifier {
  PasteFromHistory("paste-from-history"),
  EditKeymap("edit-keymap"),
  ShowRecentFilesPanel("show-recent-files-panel");

  override val id: ActionId = ActionId(idString)
}

object CommonDataKeys {
  val windowManagerActionDataKey: DataKey<noria.windowManagement.api.WindowManager> = DataKey("windowManager")
}

enum class Propagate { STOP, CONTINUE }

enum class PopupFocusPolicy { Modal, NonModal, NonFocusable }

/** How an action looks in a context: its name, whether it shows and whether it can run. */
data class ActionPresentation(
  val name: String,
  val enabled: Boolean = true,
  val hidden: Boolean = false,
  val description: String? = null,
)

/** A declared need of an action: the value of [key] in the context it is presented against. */
class Requirement<T> internal constructor(val key: DataKey<*>, val optional: Boolean) {
  override fun toString(): String = "Requirement(${key.name}${if (optional) "?" else ""})"
}

/** Computes an action's presentation (and its callback) in a presenter scope. */
class Presenter(val present: (PresenterScope) -> Unit)

/** Where a presenter runs: it reads the requirements and sets name, hidden, enabled and the callback. */
open class PresenterScope(val actionContext: ActionContext, defaultPresentation: ActionPresentation) {
  var name: String = defaultPresentation.name
  var isHidden: Boolean = defaultPresentation.hidden
  var isEnabled: Boolean = defaultPresentation.enabled
  var description: String? = defaultPresentation.description
  var callbackFunction: (PerformScope.() -> Unit)? = null
    private set

  @JvmName("assignHidden")
  fun setHidden(hidden: Boolean) {
    isHidden = hidden
  }

  @Suppress("UNCHECKED_CAST")
  fun <T> getValue(requirement: Requirement<T>): T = readRequirement(actionContext, requirement)

  val <T> Requirement<T>.value: T
    @JvmName("requirementValue") get() = getValue(this)

  /** The action can run: [f] is what running it does. */
  fun callback(f: PerformScope.() -> Unit) {
    callbackFunction = f
  }

  fun presentation(): ActionPresentation = ActionPresentation(name, isEnabled, isHidden, description)
}

/** Where a callback runs: the context, a coroutine scope for what it launches, and propagation. */
open class PerformScope(val actionContext: ActionContext, val coroutineScope: CoroutineScope) {
  var propagated: Boolean = false
    private set

  fun <T> getValue(requirement: Requirement<T>): T = readRequirement(actionContext, requirement)

  val <T> Requirement<T>.value: T
    @JvmName("requirementValue") get() = getValue(this)

  /** The action does not handle this context: the host goes on to the next action of the trigger. */
  fun propagate() {
    propagated = true
  }
}

@Suppress("UNCHECKED_CAST")
internal fun <T> readRequirement(context: ActionContext, requirement: Requirement<T>): T {
  val v = context.values[requirement.key]
  if (v == null && !requirement.optional) throw IllegalStateException("${requirement.key} is not in $context")
  return v as T
}

/** Collects an action's requirements, triggers and presenter as its builder block runs. */
class ActionBuilder(val id: ActionId, var name: String) {
  internal val requirements = mutableListOf<Requirement<*>>()
  internal val triggers = mutableListOf<Trigger>()
  internal val aliases = mutableListOf<String>()
  var supervisorAllowed: Boolean = false
  var presenter: Presenter? = null

  fun <T> required(key: DataKey<T>): Requirement<T> = Requirement<T>(key, false).also { requirements.add(it) }

  fun <T> optional(key: DataKey<T>): Requirement<T?> = Requirement<T?>(key, true).also { requirements.add(it) }

  fun shortcut(vararg trigger: Trigger) {
    triggers.addAll(trigger)
  }

  fun nameAliases(vararg names: String) {
    aliases.addAll(names)
  }

  /** A presenter computed in each context. */
  fun dynamic(f: PresenterScope.() -> Unit): Presenter = Presenter { scope -> scope.f() }.also { presenter = it }

  /** A presenter that always offers [f] as the callback (`callback { }` or `callback { scope -> }`). */
  fun callback(f: PerformScope.(PerformScope) -> Unit): Presenter =
    Presenter { scope -> scope.callback { f(this, this) } }.also { presenter = it }
}

/** The result of presenting an action in a context. */
class PresentedAction(val action: Action, val context: ActionContext, val presentation: ActionPresentation, val callback: (PerformScope.() -> Unit)?) {
  val hidden: Boolean get() = presentation.hidden
  val enabled: Boolean get() = presentation.enabled
  val name: String get() = presentation.name
  val hasCallback: Boolean get() = callback != null
  /** The action would run here: shown, enabled and with a callback. */
  val runnable: Boolean get() = !hidden && enabled && callback != null
}

/** What a run of an action did. [job] completes when all that its callback launched has finished. */
class PerformResult(val presented: PresentedAction, val propagated: Boolean, val job: Job) {
  suspend fun join() {
    job.join()
  }
}

/**
 * An action: its id, default presentation and how it is presented in a context. Built either by the
 * builder (`actions { action(id, name) { ... } }`, `buildAction`), or directly with a presenter from the
 * default presentation and an [onRun].
 */
class Action(
  val id: ActionId,
  val parameters: Set<DataKey<*>> = emptySet(),
  val presentation: ActionPresentation,
  val presenter: ((ActionContext, ActionPresentation) -> ActionPresentation)? = null,
  val onRun: ((ActionContext) -> Unit)? = null,
  val triggers: List<Trigger> = emptyList(),
  val nameAliases: List<String> = emptyList(),
  val supervisorAllowed: Boolean = false,
  internal val requirements: List<Requirement<*>> = emptyList(),
  internal val builtPresenter: Presenter? = null,
) {
  val name: String get() = presentation.name

  /** Presents this action against [context]: a required key that is missing hides it. */
  fun present(context: ActionContext): PresentedAction {
    if (requirements.any { !it.optional && it.key !in context }) {
      return PresentedAction(this, context, presentation.copy(hidden = true, enabled = false), null)
    }
    if (builtPresenter != null) {
      val scope = PresenterScope(context, presentation)
      builtPresenter.present(scope)
      return PresentedAction(this, context, scope.presentation(), scope.callbackFunction)
    }
    val p = presenter?.invoke(context, presentation) ?: presentation
    val run = onRun
    val cb: (PerformScope.() -> Unit)? = if (run == null) null else ({ run(actionContext) })
    return PresentedAction(this, context, p, cb)
  }

  /** Presents, then runs the callback when the action is runnable; null when it is not. */
  fun perform(context: ActionContext, scope: CoroutineScope): PerformResult? {
    val presented = present(context)
    val cb = presented.callback
    if (!presented.runnable || cb == null) return null
    val job: CompletableJob = Job(scope.coroutineContext[Job])
    val performScope = PerformScope(context, CoroutineScope(scope.coroutineContext + job))
    try {
      performScope.cb()
    }
    finally {
      job.complete()
    }
    return PerformResult(presented, performScope.propagated, job)
  }

  override fun toString(): String = "Action(${id.id}, \"$name\")"
}

private fun builtAction(id: ActionId, name: String, build: ActionBuilder.() -> Any?): Action {
  val builder = ActionBuilder(id, name)
  val result = builder.build()
  val presenter = result as? Presenter ?: builder.presenter
  return Action(
    id = id,
    presentation = ActionPresentation(builder.name),
    triggers = builder.triggers.toList(),
    nameAliases = builder.aliases.toList(),
    supervisorAllowed = builder.supervisorAllowed,
    requirements = builder.requirements.toList(),
    builtPresenter = presenter ?: Presenter { },
    parameters = builder.requirements.map { it.key }.toSet(),
  )
}

/** Builds one action: [presenter] gets the builder (and returns the presenter, or builds it in place). */
fun buildAction(id: ActionId, name: String, presenter: ActionBuilder.() -> Any?): Action = builtAction(id, name, presenter)

fun buildAction(id: String, name: String, presenter: ActionBuilder.() -> Any?): Action = builtAction(ActionId(id), name, presenter)

/** Collects the actions of an `actions { }` block. */
class ActionsBuilder {
  internal val actions = mutableListOf<Action>()

  fun action(id: ActionId, name: String, presenter: ActionBuilder.() -> Any?): Action =
    builtAction(id, name, presenter).also { actions.add(it) }

  fun action(id: String, name: String, presenter: ActionBuilder.() -> Any?): Action = action(ActionId(id), name, presenter)

  fun action(action: Action): Action = action.also { actions.add(it) }
}

/** A list of actions built in one block. */
fun actions(block: ActionsBuilder.() -> Unit): List<Action> = ActionsBuilder().apply(block).actions.toList()
