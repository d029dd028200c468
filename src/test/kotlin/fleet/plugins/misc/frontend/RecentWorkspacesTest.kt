/*
 * Checks the recent-workspaces go-to panel opened by the ShowRecentFilesPanel trigger. Four
 * RecentWorkspace entities are created with different load dates, folders and remote status, next
 * to a current WorkspaceEntity whose id is current. The panel must leave out the current workspace
 * and the one without folders, order the rest by load date with the latest first, and prefix the
 * remote status. Confirming an item opens that workspace in the window that triggered the panel.
 */
package fleet.plugins.misc.frontend

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.common.WorkspaceEntity
import fleet.common.currentWorkspace
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.runTrigger
import fleet.frontend.layout.createWindow
import fleet.frontend.ui.gotoPanel.GotoPanels
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.RemoteStatus
import fleet.kernel.change
import fleet.kernel.waitFor
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import noria.model.ActionContext
import noria.model.FleetActionIds
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RecentWorkspacesTest {
  @Test
  fun `the panel lists the other non-empty workspaces, latest first, and opens one`() = runBlocking {
    val host = loadPlugin()
    val window = change {
      // RemoteStatusAttr is set only when a status is given, so old carries none.
      fun recent(id: String, date: Long, folders: List<String>, status: RemoteStatus? = null) = new(RecentWorkspace) {
        it[RecentWorkspace.WorkspaceIdAttr] = id
        it[RecentWorkspace.FoldersAttr] = folders.map { p -> FileAddress(HostId("local"), ProtocolPath.of(p)) }
        it[RecentWorkspace.LoadedDateAttr] = date
        if (status != null) it[RecentWorkspace.RemoteStatusAttr] = status
      }
      // Dates 4, 3, 1 and 2: once current and empty are dropped, new (2) comes before old (1).
      recent("current", 4, listOf("/w/current"))
      recent("empty", 3, emptyList())
      recent("old", 1, listOf("/w/old"))
      recent("new", 2, listOf("/w/new"), RemoteStatus.Connected)
      new(WorkspaceEntity) {
        it[WorkspaceEntity.WorkspaceIdAttr] = "current"
        it[WorkspaceEntity.FoldersAttr] = emptyList()
        it[WorkspaceEntity.CurrentAttr] = true
      }
      createWindow()
    }
    host.runTrigger(FleetActionIds.ShowRecentFilesPanel.id, ActionContext.of(FleetDataKeys.windowEntity to window))
    val panel = GotoPanels.current!!
    assertEquals("Search workspaces", panel.placeholderText)
    val items = panel.items()
    // Only new has a status, and it is shown in brackets before the id.
    assertEquals(listOf("[Connected] new", "old"), items.map { panel.itemName(it) })
    // The tail text is the workspace's folder path.
    assertEquals(listOf("/w/new", "/w/old"), items.map { panel.tailText(it) })
    assertEquals("No recent workspace found", panel.emptyText)
    // items[1] is old, per the order checked above.
    panel.confirm(items[1])
    val old = RecentWorkspace.all().single { it.workspaceId == "old" }
    // Opening happens asynchronously, so the test waits until old records the window it was opened
    // in.
    withTimeout(5000) { waitFor { old.openedInWindow != null } }
    assertEquals("old" to window.id, currentWorkspace()?.workspaceId to old.openedInWindow)
  }
}
