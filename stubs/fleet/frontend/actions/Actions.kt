// Stand-in for the host IDE (not the host itself): the frontend's action registry, data keys and editor presenters.
package fleet.frontend.actions

import andel.editor.MutableEditor
import com.jetbrains.rhizomedb.Entity
import fleet.common.document.EditorEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.kernel.plugins.ContributionKey
import fleet.kernel.plugins.ContributionScope
import kotlinx.coroutines.CoroutineScope
import noria.model.Action
import noria.model.ActionBuilder
import noria.model.ActionContext
import noria.model.ActionIdentifier
import noria.model.ActionPresentation
import noria.model.ActionsBuilder
import noria.model.CommonDataKeys
import noria.model.DataKey
import noria.model.PerformScope
import noria.model.Presenter
import noria.model.PresenterScope
import noria.model.components.editor.EditorDataKeys
import noria.model.components.editor.EditorModel
import noria.windowManagement.api.WindowManager

object FleetDataKeys {
  val editorEntity: DataKey<EditorEntity> = DataKey("editorEntity")
  /** The editor that had the focus last (the editor of the window when the focus is elsewhere). */
  val lastEditorEntity: DataKey<EditorEntity> = DataKey("lastEditorEntity")
  val windowEntity: DataKey<WindowEntity> = DataKey("windowEntity")
  val targetTabGroupEntity: DataKey<Entity> = DataKey("targetTabGroupEntity")
  /** Present (true) when the IDE runs in internal mode. */
  val internalMode: DataKey<Boolean> = DataKey("internalMode")
}

/** The actions the plug-ins registered. */
val ActionsKey: ContributionKey<Action> = ContributionKey("actions")

/** The action ids a plug-in asks to report in usage statistics. */
val ReportedActionsKey: ContributionKey<() -> List<ActionIdentifier>> = ContributionKey("reported actions")

fun ContributionScope.actions(vararg actions: Action) {
  actions.forEach { register(ActionsKey, it) }
}

fun ContributionScope.actions(actions: List<Action>) {
  actions.forEach { register(ActionsKey, it) }
}

/** Builds actions in [block] and registers them; returns them. */
fun ContributionScope.actions(block: ActionsBuilder.() -> Unit): List<Action> =
  noria.model.actions(block).also { actions(it) }

fun ContributionScope.reportedActions(ids: () -> List<ActionIdentifier>) {
  register(ReportedActionsKey, ids)
}

/** The action may also run in a supervisor session. */
fun ActionBuilder.allowSupervisor() {
  supervisorAllowed = true
}

@JvmName("allowSupervisorOf")
fun allowSupervisor(builder: ActionBuilder) = builder.allowSupervisor()

// ---- context readers ----

val ActionContext.editorEntity: EditorEntity? get() = this[FleetDataKeys.editorEntity]

val ActionContext.lastEditorEntity: EditorEntity? get() = this[FleetDataKeys.lastEditorEntity] ?: this[FleetDataKeys.editorEntity]

@JvmName("lastEditorEntityOf")
fun getLastEditorEntity(actionContext: ActionContext): EditorEntity? = actionContext.lastEditorEntity

/** The window of the context, else the last focused window. */
val ActionContext.windowEntity: WindowEntity? get() = this[FleetDataKeys.windowEntity] ?: lastFocusedWindow()

@JvmName("windowEntityOrFail")
fun ActionContext.getWindowEntity(): WindowEntity = windowEntity ?: error("No window in $this and no window was focused")

/** The window manager of the context, else the host's. */
fun ActionContext.getWindowManager(): WindowManager = this[CommonDataKeys.windowManagerActionDataKey] ?: WindowManager.current

// ---- editor presenters ----

private fun editorModelOf(context: ActionContext): EditorModel? =
  context[EditorDataKeys.editorModel] ?: context[FleetDataKeys.editorEntity]?.let { EditorModel(it) }

/** A presenter scope over an editor: its callback is an editor callback. */
open class EditorPresenterScope(actionContext: ActionContext, defaultPresentation: ActionPresentation, val editorModel: EditorModel) :
  PresenterScope(actionContext, defaultPresentation) {
  fun editorCallback(f: EditorCallbackScope.() -> Unit) {
    val model = editorModel
    callback { EditorCallbackScope(actionContext, coroutineScope, model).f() }
  }
}

/** Where an editor callback runs: [mutate] changes the editor as one command. */
class EditorCallbackScope(actionContext: ActionContext, coroutineScope: CoroutineScope, val editorModel: EditorModel) :
  PerformScope(actionContext, coroutineScope) {
  val editor: MutableEditor get() = editorModel.editor

  fun mutate(f: MutableEditor.() -> Unit) {
    editorModel.mutate(f)
  }
}

/** A presenter offering [f] on the editor of the context; hidden without an editor. */
fun ActionBuilder.writeEditorCallback(f: EditorCallbackScope.() -> Unit): Presenter =
  writeEditorDynamic { editorCallback(f) }

/** A presenter computed in each context over the editor of the context; hidden without an editor. */
fun ActionBuilder.writeEditorDynamic(f: EditorPresenterScope.() -> Unit): Presenter {
  val p = Presenter { scope ->
    val model = editorModelOf(scope.actionContext)
    if (model == null) {
      scope.isHidden = true
      scope.isEnabled = false
      return@Presenter
    }
    val editorScope = EditorPresenterScope(scope.actionContext, scope.presentation(), model)
    editorScope.f()
    scope.name = editorScope.name
    scope.isHidden = editorScope.isHidden
    scope.isEnabled = editorScope.isEnabled
    scope.description = editorScope.description
    editorScope.callbackFunction?.let { scope.callback(it) }
  }
  presenter = p
  return p
}
