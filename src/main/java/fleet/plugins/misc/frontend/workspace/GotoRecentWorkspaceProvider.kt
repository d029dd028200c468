/*
 * Offers a goto-panel list of recently used workspaces, leaving out the workspace open right now
 * and any empty entries, with the most recently loaded first. search wraps a query over
 * RecentWorkspace entities in matchesFlow. Each match is turned into RecentWorkspaceItem values
 * and sorted into a list result. Confirming an item opens its workspace in a saga on the plugin
 * scope. The companion factory builds the provider from the composition's plugin scope and the
 * action's window entity.
 */
package fleet.plugins.misc.frontend.workspace

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.currentWorkspace
import fleet.common.getWorkspaceId
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.getDisplayName
import fleet.frontend.workspace.open
import fleet.frontend.workspace.shortPath
import fleet.frontend.workspace.tooltip
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.saga
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import noria.NoriaContext
import noria.model.ActionContext
import noria.model.FleetActionIds
import noria.model.Trigger

class GotoRecentWorkspaceProvider(val pluginScope: PluginScope, val windowEntity: WindowEntity) : GotoProviderWithSimpleList<RecentWorkspaceItem>() {
  override fun tailText(item: RecentWorkspaceItem): String = item.tailText

  @Suppress("HardCodedStringLiteral")
  override fun emptyText(): String = "No recent workspace found"

  /**
   * Sorting is redone on every emission, highest loadedDate first; queryText is only passed
   * through into the result.
   */
  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoProviderWithListResult<RecentWorkspaceItem>> =
    matchesFlow(
      query {
        // When no workspace is open this id is null, so the first filter then drops only entries
        // whose own workspaceId is null.
        val currentWorkspaceUid = currentWorkspace()?.getWorkspaceId()
        RecentWorkspace.all()
          .filter { it.workspaceId != currentWorkspaceUid }
          .filter { !it.isEmpty() }
          .map {
            // With a remote status the name becomes "[status] display name"; without one it is
            // just the display name. A missing loadedDate turns into 0, so such entries sort last.
            RecentWorkspaceItem(
              name = listOfNotNull(it.remoteStatus?.let { s -> "[${s.displayName()}]" }, it.getDisplayName()).joinToString(" "),
              tailText = it.shortPath(),
              tooltip = it.tooltip(),
              loadedDate = it.loadedDate ?: 0L,
              open = { it.open(windowEntity.takeIfExists()?.id) }
            )
          }
      }
    ).map { match -> GotoProviderWithListResult(match.value.sortedByDescending { it.loadedDate }, queryText, null) }

  override val reactive: Boolean
    get() = true

  /**
   * onConfirm is not suspending, so the open call is run inside a saga on the plugin scope.
   */
  override fun onConfirm(actionContext: ActionContext, confirmedItem: RecentWorkspaceItem) {
    pluginScope.saga {
      confirmedItem.open()
    }
  }

  override fun itemName(item: RecentWorkspaceItem): String = item.name

  override fun tooltip(item: RecentWorkspaceItem): String = item.tooltip

  companion object : GotoProviderFactory<GotoProviderWithListResult<RecentWorkspaceItem>> {
    override val ID = GotoProviderFactory.ID("go-to-recent-workspace")

    override val name: String
      get() = "Recent Workspaces"
    override val plaqueText: String?
      get() = null

    /**
     * The trigger is the ShowRecentFilesPanel action id.
     */
    override val trigger: Trigger
      get() = FleetActionIds.ShowRecentFilesPanel.id

    override val NoriaContext.placeholderText: String
      get() = "Search workspaces"

    override val useSelectionForInitialQuery: Boolean
      get() = false

    /**
     * The plugin scope comes from the composition local, and the window entity from the action
     * context.
     */
    @Composable
    override fun NoriaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoProviderWithListResult<RecentWorkspaceItem>> =
      GotoRecentWorkspaceProvider(localPluginScope.current, actionContext.getWindowEntity())
  }
}
