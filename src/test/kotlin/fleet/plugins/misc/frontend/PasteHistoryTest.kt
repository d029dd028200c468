package fleet.plugins.misc.frontend

import fleet.frontend.clipboard.CopyBufferState
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.components.EditorPopupRenderersKey
import fleet.kernel.change
import fleet.kernel.plugins.Host
import fleet.kernel.waitFor
import fleet.plugins.misc.frontend.editor.PasteHistoryPopupEntity
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import noria.NoriaRuntime
import noria.model.CommonDataKeys
import noria.model.FleetActionIds
import noria.windowManagement.api.WindowManager
import noria.windowManagement.extensions.clipboard
import noria.windowManagement.extensions.getText
import noria.windowManagement.extensions.setText
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test

class PasteHistoryTest {
  private val windowManager get() = WindowManager.current

  private suspend fun popupLines(host: Host, clipboard: String?, buffer: List<String>): List<String>? {
    clipboard?.let { windowManager.clipboard.setText(it) }
    change { new(CopyBufferState) { it[CopyBufferState.ContentAttr] = buffer } }
    val editor = openEditor("0123456789", 4)
    if (!host.run(FleetActionIds.PasteFromHistory.id.id, editorContext(editor, CommonDataKeys.windowManagerActionDataKey to windowManager))) return null
    val popup = withTimeout(5000) { waitFor { PasteHistoryPopupEntity.all().isNotEmpty() }; PasteHistoryPopupEntity.single() }
    assertEquals(4L, popup.anchor.offset)
    return popup.lines
  }

  @Test
  fun `paste from history lists the clipboard and the copy buffer, and choosing puts a line on the clipboard`() = runBlocking {
    val host = loadPlugin()
    assertEquals(listOf("x", "y", "z"), popupLines(host, "x", listOf("y", "z")))
    val popup = PasteHistoryPopupEntity.single()
    val renderer = host.contributionScope.contributions(EditorPopupRenderersKey).single { it.type == PasteHistoryPopupEntity }
    val ui = NoriaRuntime()
    val root = ui.render { renderer.renderPopup(host.pluginScope, popup.eid).render(this) }
    assertNotNull(root.findByText("y"))
    root.findByText("y")!!.click()
    withTimeout(5000) { waitFor { EditorPopupEntity.all().isEmpty() } }
    assertEquals("y", windowManager.clipboard.getText())
  }

  @Test
  fun `the clipboard is listed once when it heads the buffer, and nothing offers no callback`() = runBlocking {
    assertEquals(listOf("y", "z"), popupLines(loadPlugin(), "y", listOf("y", "z")))
    assertEquals(null, popupLines(loadPlugin(), null, emptyList()))
  }

  @Test
  fun `a line break shows as a return sign`() = runBlocking {
    val host = loadPlugin()
    popupLines(host, "a\nb", emptyList())
    val renderer = host.contributionScope.contributions(EditorPopupRenderersKey).single { it.type == PasteHistoryPopupEntity }
    val root = NoriaRuntime().render { renderer.renderPopup(host.pluginScope, PasteHistoryPopupEntity.single().eid).render(this) }
    assertNotNull(root.findByText("a⏎b", kind = "Text"))
  }
}
