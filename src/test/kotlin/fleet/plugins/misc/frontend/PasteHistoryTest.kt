/*
 * Drives the paste-from-history action and its popup. popupLines sets the system clipboard and the
 * copy buffer, runs the action in an editor context, waits for the popup entity and checks that it
 * is anchored at the primary caret before returning its lines. Tests then render the popup with
 * the renderer contributed under EditorPopupRenderersKey in a NoriaRuntime, either to pick an
 * entry or to inspect how a line is shown. A null result means the action reported it did not run,
 * so no popup is awaited.
 */
package fleet.plugins.misc.frontend

import andel.editor.Caret
import fleet.common.document.EditorEntity
import fleet.common.document.newDocument
import fleet.frontend.clipboard.CopyBufferState
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.openEditor
import fleet.frontend.layout.RealizedView
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.layout
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.components.EditorPopupRenderersKey
import fleet.kernel.change
import fleet.kernel.plugins.Host
import fleet.kernel.waitFor
import fleet.plugins.misc.frontend.editor.PasteHistoryPopupEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import noria.NoriaRuntime
import noria.model.CommonDataKeys
import noria.model.FleetActionIds
import noria.windowManagement.api.WindowManager
import noria.windowManagement.extensions.clipboard
import noria.windowManagement.extensions.setText
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test

class PasteHistoryTest {
  private val windowManager get() = WindowManager.current

  /**
   * Without an editor argument it opens "0123456789" with the caret at 4. It returns null without
   * waiting when the action is not performed; otherwise it waits up to five seconds and requires
   * exactly one popup.
   */
  private suspend fun popupLines(host: Host, clipboard: String?, buffer: List<String>, editor: EditorEntity? = null): List<String>? {
    clipboard?.let { windowManager.clipboard.setText(it) }
    // Each call adds a new CopyBufferState entity whose entries follow the clipboard in the listed
    // lines.
    change { new(CopyBufferState) { it[CopyBufferState.ContentAttr] = buffer } }
    val e = editor ?: openEditor("0123456789", 4)
    if (!host.run(FleetActionIds.PasteFromHistory.id.id, editorContext(e, CommonDataKeys.windowManagerActionDataKey to windowManager))) return null
    val popup = withTimeout(5000) { waitFor { PasteHistoryPopupEntity.all().isNotEmpty() }; PasteHistoryPopupEntity.single() }
    assertEquals(e.multiCaret.primaryCaret.offset, popup.anchor.offset)
    return popup.lines
  }

  @Test
  fun `choosing an entry pastes it at every caret and selects the editor's window`() = runBlocking {
    val host = loadPlugin()
    // The first caret sits at offset 2 of the first line. Offset 15 is column 4 of the second
    // line, after the 10 characters and the newline of the first.
    val editor = change { openEditor(newDocument("0123456789\nabcdefghij"), listOf(Caret(2L), Caret(15L))) }
    // Puts the editor in the active tab of the focused panel of a new window, so that choosing an
    // entry can select that window.
    val window = change {
      val tab = new(TabEntity) { it[TabEntity.ViewAttr] = RealizedView(false, editor) }
      val group = new(TabGroupEntity) { it[TabGroupEntity.ActiveAttr] = tab }
      createWindow().also { it.layout().focusedChild = new(SplitPanelEntity) { it[SplitPanelEntity.ActiveAttr] = group } }
    }
    // The clipboard x comes first, then the buffer in order; the two-line entry stays one item.
    assertEquals(listOf("x", "y", "z", "p\nq"), popupLines(host, "x", listOf("y", "z", "p\nq"), editor))
    val renderer = host.contributionScope.contributions(EditorPopupRenderersKey).single { it.type == PasteHistoryPopupEntity }
    val ui = NoriaRuntime().apply { actionContext = editorContext(editor) }
    val root = ui.render { renderer.renderPopup(host.pluginScope, PasteHistoryPopupEntity.single().eid).render(this) }
    val list = root.findByKind("List")!!
    // Selects index 1, which is y in the lines above, and the click confirms it.
    list.change(1)
    list.click()
    withTimeout(5000) { while (windowManager.selectedWindow == null) delay(10) }
    // y is inserted at both carets: 01|23… becomes 01y23…, and abcd|efghij becomes abcdyefghij.
    assertEquals("01y23456789\nabcdyefghij", editor.document.text.toString())
    // Each caret ends after its own insertion: 2 becomes 3, and 15 becomes 17 (one for its own y
    // and one for the y inserted earlier at offset 2).
    assertEquals(listOf(3L, 17L), editor.carets.map { it.offset })
    assertEquals(true to window.id, windowManager.activated to windowManager.selectedWindow)
    // Confirming also removes every editor popup entity.
    assertEquals(emptyList<Any>(), EditorPopupEntity.all())
  }

  @Test
  fun `the clipboard is listed once when it heads the buffer, and nothing offers no callback`() = runBlocking {
    // When the clipboard y equals the first buffer entry, it is listed once. With no clipboard
    // text and an empty buffer the action is not performed, so popupLines returns null.
    assertEquals(listOf("y", "z"), popupLines(loadPlugin(), "y", listOf("y", "z")))
    assertEquals(null, popupLines(loadPlugin(), null, emptyList()))
  }

  @Test
  fun `a line break shows as a return sign`() = runBlocking {
    val host = loadPlugin()
    popupLines(host, "a\nb", emptyList())
    val renderer = host.contributionScope.contributions(EditorPopupRenderersKey).single { it.type == PasteHistoryPopupEntity }
    val root = NoriaRuntime().render { renderer.renderPopup(host.pluginScope, PasteHistoryPopupEntity.single().eid).render(this) }
    // The renderer shows the newline in "a\nb" as ⏎.
    assertNotNull(root.findByText("a⏎b", kind = "Text"))
  }
}
