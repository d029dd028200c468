/*
 * Same flow as runNavigationAction's default show callback, but opens locations as secondary. Its
 * signature matches the show parameter type, so it can be passed as that callback.
 */
package fleet.plugins.misc.frontend.navigation

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.CancellableEditorSagaEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.kernel.change
import fleet.navigation.common.api.ViewLocation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import noria.model.ActionContext

internal suspend fun showNavigationLocationsAlternate(
  actionContext: ActionContext,
  cancellableSaga: CancellableEditorSagaEntity?,
  locations: List<ViewLocation<*>>,
) {
  // Same options as the default callback except openAsSecondary.
  val opts = ShowOpts(
    preview = true,
    activateOnShow = true,
    targetTabGroup = actionContext[FleetDataKeys.targetTabGroupEntity],
    openAsSecondary = true,
    targetWindow = lastFocusedWindow()
  )
  change {
    shared {
      cancellableSaga?.sagaChange()
    }
  }
  // Returns only once every concurrent navigation finishes; one failure cancels the others.
  coroutineScope {
    for (location in locations) {
      launch {
        location.navigateLocation(opts)
      }
    }
  }
}
