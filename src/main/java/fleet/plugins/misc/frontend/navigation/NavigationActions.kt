/*
 * Registers three navigation actions, each requiring navigation data and launching a coroutine
 * that calls runNavigationAction with the action context, two of them also passing a display
 * function. The new-window variant runs one change that deletes any pending cancellable saga and
 * creates an auxiliary window. It then opens every location in that window, inside the indexing
 * check.
 */
package fleet.plugins.misc.frontend.navigation

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.actions.actions
import fleet.frontend.editor.CancellableEditorSagaEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowType
import fleet.frontend.layout.createWindow
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.smartMode.runOrShowDialogIfIndexingIfNeeded
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import noria.model.ActionContext

/**
 * Opens the locations of the context's navigation data: in place, as secondary, or in a new window.
 */
internal fun ContributionScope.navigationActions() = actions {
  action("navigate", "Navigate") {
    required(NavigationDataKeys.navigationData)
    callback { coroutineScope.launch { runNavigationAction(actionContext) } }
  }
  action("navigate-alternate", "Navigate Alternate") {
    required(NavigationDataKeys.navigationData)
    callback { coroutineScope.launch { runNavigationAction(actionContext, ::showNavigationLocationsAlternate) } }
  }
  action("navigate-in-new-window", "Navigate in New Window") {
    required(NavigationDataKeys.navigationData)
    callback { coroutineScope.launch { runNavigationAction(actionContext, ::showNavigationLocationsInNewWindow) } }
  }
}

/**
 * Opens the locations in a new auxiliary window, created in the change that deletes the pending saga.
 */
private suspend fun showNavigationLocationsInNewWindow(
  actionContext: ActionContext,
  cancellableSaga: CancellableEditorSagaEntity?,
  locations: List<ViewLocation<*>>,
) {
  // change returns the window created by the lambda, so the saga deletion and window creation
  // commit together before any location opens.
  runNavigation(actionContext[NavigationDataKeys.navigationData]!!, change(auxiliaryWindowCreator(cancellableSaga)), locations)
}

private suspend fun runNavigation(
  navigationData: NavigationData,
  window: WindowEntity,
  locations: List<ViewLocation<*>>,
) {
  runOrShowDialogIfIndexingIfNeeded(src = navigationData.navigationProcessName,
                                    requireSmartMode = navigationData.requireSmartMode) {
    // All locations share one ShowOpts, so each is opened into the same window, made current with
    // the editor maximized.
    val showOpts = ShowOpts(setCurrent = true,
                            maximizeEditor = true,
                            holder = window)
    // coroutineScope returns only after every child finishes, and a failure in one child cancels
    // its siblings and is rethrown.
    coroutineScope {
      // Each location is opened concurrently in its own child coroutine
      locations.forEach { location ->
        launch {
          location.navigateLocation(showOpts)
        }
      }
    }
  }
}

/**
 * A null saga skips deletion, so only the window is created.
 */
private fun auxiliaryWindowCreator(cancellableSaga: CancellableEditorSagaEntity?): ChangeScope.() -> WindowEntity = {
  if (cancellableSaga != null) {
    delete(cancellableSaga)
  }
  createWindow(kind = WindowType.Auxiliary)
}
