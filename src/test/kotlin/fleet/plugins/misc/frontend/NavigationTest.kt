/*
 * Checks the three navigate actions: the plain form, the alternate form and the new-window form.
 * The navigate helper loads the plug-in and creates and focuses a window with a new tab group. It
 * runs the action with the navigation data and that target tab group, either in an editor context
 * or without one, and returns the window and tab group. The tests then inspect opened views,
 * windows, cancellable editor sagas and notifications, and cover empty results and smart
 * navigation while indexing runs.
 */
package fleet.plugins.misc.frontend

import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.CancellableEditorSagaEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowType
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.focusWindow
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.navigation.OpenedViewEntity
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.smartMode.Indexing
import fleet.kernel.change
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import noria.model.ActionContext
import noria.model.DataKey
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class NavigationTest {
  /**
   * Two file view locations, which every successful navigation should open.
   */
  private val locations = listOf("a.kt", "b.kt").map { ViewLocation(ViewTypeId<String>("file"), it) }

  /**
   * The data carries a name, a smart-mode flag and a lambda that yields the locations.
   */
  private fun data(locations: List<ViewLocation<*>> = this.locations, smart: Boolean = false) =
    NavigationDataKeys.navigationData to NavigationData("Go to Declaration", smart) { locations }

  /** Loads the plug-in, focuses a window, runs the action [id] with [data] and a target tab group, in an editor or not. */
  private fun navigate(id: String, data: Pair<DataKey<*>, Any?>, inEditor: Boolean = true) = runBlocking {
    withTimeout(5000) {
      val host = loadPlugin()
      // The window is focused before the action runs, so it is the last focused window when views
      // open.
      val (window, tabGroup) = change { createWindow().also { focusWindow(it) } to new(TabGroupEntity) }
      val more = arrayOf(data, FleetDataKeys.targetTabGroupEntity to tabGroup)
      // The action must report itself handled both in an editor and without one.
      assertTrue(host.run(id, if (inEditor) editorContext(openEditor("a\nb\nc"), *more) else ActionContext.of(*more)))
      window to tabGroup
    }
  }

  @AfterEach
  fun resetIndexing() = Indexing.reset()

  @Test
  fun `navigate opens every location in the target tab group of the last focused window after committing the saga`() {
    val (window, tabGroup) = navigate("navigate", data())
    val opened = OpenedViewEntity.all()
    assertEquals(locations.toSet(), opened.map { it.location }.toSet())
    // Every view opens in that window and tab group, as a preview that is activated on show.
    assertTrue(opened.all { it.window == window && it.opts.targetTabGroup == tabGroup && it.opts.preview && it.opts.activateOnShow })
    assertTrue(opened.none { it.opts.openAsSecondary })
    // Exactly one cancellable editor saga exists, and it is committed.
    assertTrue(CancellableEditorSagaEntity.all().single().committed)
  }

  @Test
  fun `the alternate form opens the locations as secondary`() {
    navigate("navigate-alternate", data())
    assertEquals(2, OpenedViewEntity.all().size)
    // Both views open as secondary, still as previews.
    assertTrue(OpenedViewEntity.all().all { it.opts.openAsSecondary && it.opts.preview })
  }

  @Test
  fun `the new-window form deletes the pending saga and opens the locations maximized and current in a new auxiliary window`() {
    val (main, _) = navigate("navigate-in-new-window", data())
    // Exactly one window other than the main one exists after the action.
    val auxiliary = WindowEntity.all().single { it != main }
    assertEquals(WindowType.Auxiliary, auxiliary.kind)
    assertEquals(locations.toSet(), OpenedViewEntity.all().map { it.location }.toSet())
    // Both views open in the auxiliary window, maximized and current.
    assertTrue(OpenedViewEntity.all().all { it.window == auxiliary && it.opts.maximizeEditor && it.opts.setCurrent })
    // The pending saga is deleted rather than committed.
    assertTrue(CancellableEditorSagaEntity.all().isEmpty())
  }

  @Test
  fun `no location shows an error on the editor, and nothing without an editor`() {
    navigate("navigate", data(emptyList()))
    // An empty location list yields exactly one notification, attached to the single editor.
    val notification = NotificationEntity.all().single()
    assertEquals(EditorEntity.all().single(), notification.editor)
    assertTrue(OpenedViewEntity.all().isEmpty())

    navigate("navigate", data(emptyList()), inEditor = false)
    // Without an editor, the expected state has no notification and no opened view.
    assertTrue(NotificationEntity.all().isEmpty() && OpenedViewEntity.all().isEmpty())
  }

  @Test
  fun `while indexing runs, smart-mode navigation shows the indexing dialog instead, other navigation opens`() {
    Indexing.running = true
    navigate("navigate", data(smart = true))
    // Smart navigation while indexing runs shows one dialog named after the navigation and opens
    // nothing.
    assertEquals(listOf("Go to Declaration"), Indexing.shownDialogs)
    assertTrue(OpenedViewEntity.all().isEmpty())

    navigate("navigate", data())
    // Navigation that is not smart still opens both locations while indexing runs.
    assertEquals(2, OpenedViewEntity.all().size)
  }
}
