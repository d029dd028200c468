/*
 * Reads navigation data from the action context and computes target locations from it. Non-empty
 * results go to a show callback, which runs under the indexing check configured in the data. An
 * empty result only shows an error notification when an editor is present. The default callback
 * opens every location concurrently in the last focused window.
 */
package fleet.plugins.misc.frontend.navigation

import com.jetbrains.rhizomedb.takeIfExists
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.editorEntity
import fleet.frontend.editor.CancellableEditorSagaEntity
import fleet.frontend.editor.registerAsEditorCancellableSaga
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.smartMode.runOrShowDialogIfIndexingIfNeeded
import fleet.kernel.change
import fleet.navigation.common.api.ViewLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import noria.model.ActionContext

/**
 * Registers a cancellable saga for the editor, if one exists, before computing locations, then
 * shows the results with [show] or reports that there are none.
 */
internal suspend fun CoroutineScope.runNavigationAction(
  actionContext: ActionContext,
  show: suspend (ActionContext, CancellableEditorSagaEntity?, List<ViewLocation<*>>) -> Unit = ::showNavigationLocations,
) {
  val editorEntity = actionContext.editorEntity
  val cancellableSaga =
    editorEntity?.takeIfExists()?.registerAsEditorCancellableSaga()

  // The non-null assertion throws if the context lacks navigation data, so this action needs that
  // key set.
  val data = actionContext[NavigationDataKeys.navigationData]!!
  val locations =
    data.f(actionContext)

  // Empty locations with no editor entity end silently.
  if (locations.isNotEmpty()) {
    runOrShowDialogIfIndexingIfNeeded(
      data.navigationProcessName,
      data.requireSmartMode
    ) {
      show(actionContext, cancellableSaga, locations)
    }
  }
  else if (editorEntity != null) {
    showNavigationErrorNotification(editorEntity)
  }
}

private suspend fun showNavigationLocations(
  actionContext: ActionContext,
  cancellableSaga: CancellableEditorSagaEntity?,
  locations: List<ViewLocation<*>>,
) {
  // Preview tabs that take focus, aimed at the context's target tab group and the last focused
  // window.
  val opts = ShowOpts(
    preview = true,
    activateOnShow = true,
    targetTabGroup = actionContext[FleetDataKeys.targetTabGroupEntity],
    targetWindow = lastFocusedWindow()
  )
  // The saga change commits before any navigation starts; a null saga turns this into an empty
  // transaction.
  change {
    shared {
      cancellableSaga?.sagaChange()
    }
  }
  // Waits for every launched navigation; one failing cancels the rest.
  coroutineScope {
    for (location in locations) {
      launch {
        location.navigateLocation(opts)
      }
    }
  }
}
