/*
 * Checks the encoding and line-ending selectors on documents backed by real files in a temporary
 * directory. The fileEditor helper writes bytes to a file and opens it as a file document. The
 * chooseEncoding helper opens the encoding panel, picks a charset, answers the "Reload or Convert
 * File" dialog and returns the document's file entity. Reload changes the read charset, Convert
 * changes the write charset, and Cancel changes neither. Both actions are unavailable for
 * documents not backed by a file, and a line-ending change reaches disk only after saving.
 */
package fleet.plugins.misc.frontend

import andel.text.LineEnding
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditorEntity
import fleet.common.document.getDocumentFileEntity
import fleet.common.document.newDocument
import fleet.common.document.newFileDocument
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.presentAction
import fleet.frontend.application
import fleet.frontend.document.saveAllFiles
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.editor.openEditor
import fleet.frontend.layout.AlertDialogs
import fleet.frontend.ui.gotoPanel.GotoPanels
import fleet.kernel.change
import fleet.kernel.plugins.Host
import fleet.kernel.waitFor
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import noria.model.ActionContext
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class EncodingTest {
  /**
   * JUnit supplies a new temporary directory for each test.
   */
  @TempDir lateinit var dir: Path

  /**
   * Every call writes to the same name, f.txt, overwriting the previous bytes before opening the
   * file.
   */
  private suspend fun fileEditor(bytes: ByteArray = "x\ny".toByteArray()): EditorEntity {
    val file = dir.resolve("f.txt").also { Files.write(it, bytes) }
    // The address uses the local services host, so the file is read from the local file system.
    return change { openEditor(newFileDocument(FileAddress(application.localServicesHostId, ProtocolPath.of(file.toString())))) }
  }

  /**
   * The editor goes in under both the last-editor key and the editor key.
   */
  private fun context(editor: EditorEntity) = ActionContext.of(FleetDataKeys.lastEditorEntity to editor, FleetDataKeys.editorEntity to editor)

  /** Picks [charset] in the encoding panel, answers the dialog with [button], and gives the document file. */
  private suspend fun chooseEncoding(host: Host, button: String, editor: EditorEntity? = null, charset: String = "UTF-16"): DocumentFileEntity {
    // Without an editor a default "x\ny" file is opened.
    val editor = editor ?: fileEditor()
    assertTrue(host.run(EditorActionId.ShowEncodingSelector.id.id, context(editor)))
    val panel = GotoPanels.current!!
    assertEquals("Select encoding" to "Encoding", panel.placeholderText to panel.plaqueText)
    val names = panel.itemNames("zzz")
    // The item names must already come back in sorted order.
    assertEquals(names.sorted(), names)
    // single fails unless exactly one item is named after the charset.
    panel.confirm(panel.items().single { panel.itemName(it) == charset })
    // Waits up to 5 seconds for the first non-empty list of shown dialogs, which must hold exactly
    // one dialog.
    val dialog = withTimeout(5000) { AlertDialogs.shown.first { it.isNotEmpty() }.single() }
    assertEquals("Reload or Convert File", dialog.title)
    dialog.answer(dialog.buttons.single { it.text == button })
    // A fixed pause before the file entity is read.
    delay(200)
    return getDocumentFileEntity(editor.document)!!
  }

  @Test
  fun `change encoding reloads, converts or cancels`() = runBlocking {
    val host = loadPlugin()
    // The windows-1251 bytes are not decoded into the Cyrillic text on opening.
    val cyrillic = fileEditor("Привет\nмир".toByteArray(charset("windows-1251")))
    assertFalse(cyrillic.document.text == "Привет\nмир")
    val reloaded = chooseEncoding(host, "Reload", cyrillic, "windows-1251")
    withTimeout(5000) { waitFor { reloaded.readCharset == DetectedCharset.Charset("windows-1251") } }
    // After Reload the text decodes correctly, while the write charset stays UTF-8.
    assertEquals("Привет\nмир" to DetectedCharset.Charset("UTF-8"), cyrillic.document.text to reloaded.writeCharset)
    val converted = chooseEncoding(host, "Convert")
    withTimeout(5000) { waitFor { converted.writeCharset == DetectedCharset.Charset("UTF-16") } }
    val cancelled = chooseEncoding(host, "Cancel")
    // After Cancel both charsets remain UTF-8.
    assertEquals(DetectedCharset.Charset("UTF-8") to DetectedCharset.Charset("UTF-8"), cancelled.readCharset to cancelled.writeCharset)
    val plain = change { openEditor(newDocument("text")) }
    // A document not opened from a file cannot have its encoding changed.
    assertFalse(host.presentAction(EditorActionId.ShowEncodingSelector.id.id, context(plain)).enabled)
  }

  @Test
  fun `change line endings`() = runBlocking {
    val host = loadPlugin()
    val plain = change { openEditor(newDocument("text")) }
    assertTrue(host.presentAction(EditorActionId.ShowLineEndingsSelector.id.id, context(plain)).hidden)
    val editor = fileEditor()
    assertTrue(host.run(EditorActionId.ShowLineEndingsSelector.id.id, context(editor)))
    val panel = GotoPanels.current!!
    // Exactly LF and CRLF are offered, in that order.
    assertEquals(listOf("LF", "CRLF"), panel.itemNames())
    panel.confirm(LineEnding.CRLF)
    val file = getDocumentFileEntity(editor.document)!!
    withTimeout(5000) { waitFor { file.lineEnding == LineEnding.CRLF } }
    saveAllFiles()
    // Saving writes the CRLF choice to disk: "x\ny" becomes "x\r\ny".
    assertEquals("x\r\ny", Files.readString(file.path))
  }
}
