/*
 * Tests trim-on-save and auto-save end to end. Each case loads MiscFrontendPlugin into a new Host
 * after a setup change, opens temp files as documents, and checks the text on disk. withPlugin
 * cancels the plug-in scope after each case, so several cases can run one after another in one
 * test.
 */
package fleet.plugins.misc.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.set
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.newFileDocument
import fleet.common.document.trimTrailingSpacesOnSave
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.changeInLocation
import fleet.frontend.document.BeforeSaveStepEntity
import fleet.frontend.document.saveAllFiles
import fleet.frontend.editor.openEditor
import fleet.frontend.layout.*
import fleet.kernel.change
import fleet.kernel.plugins.Host
import fleet.kernel.waitFor
import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProvider
import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProviderEntity
import fleet.util.logging.KLoggers
import kotlinx.coroutines.*
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class DocumentSaveTest {
  @TempDir lateinit var dir: Path

  /** Runs [test] with the plug-in loaded after [setup] (by default a focused window, so auto-save keeps still). */
  private fun withPlugin(setup: ChangeScope.() -> Unit = { focusWindow(createWindow()) }, test: suspend () -> Unit) = runBlocking {
    // A waitFor that never holds fails the test after ten seconds instead of hanging it.
    withTimeout(10_000) {
      val host = Host()
      change(setup)
      host.load(MiscFrontendPlugin())
      // Cancelling and joining the plug-in job stops its workers even when the test throws, and
      // this finishes before the next withPlugin starts.
      try { test() } finally { host.pluginScope.coroutineContext.job.cancelAndJoin() }
    }
  }

  private fun ChangeScope.fileDocument(text: String): Pair<Path, DocumentEntity> {
    val path = Files.createTempFile(dir, "doc", ".txt").also { Files.writeString(it, text) }
    return path to newFileDocument(FileAddress(HostId("local"), ProtocolPath.of(path.toString())))
  }

  /** Opens [text] from a file in an editor and saves all files once the plug-in registered its step. */
  private suspend fun savedFromEditor(text: String): String {
    val path = change { fileDocument(text).also { openEditor(it.second) }.first }
    // One BeforeSaveStepEntity per EditorEntity shows that the trim worker has reached the new
    // editor.
    waitFor { BeforeSaveStepEntity.all().size == EditorEntity.all().size }
    change { }  // the change that registers the step is over
    saveAllFiles()
    return Files.readString(path)
  }

  @Test fun trimOnSave() = withPlugin {
    assertEquals("a\nb\nc", savedFromEditor("a  \nb\t\nc"))
  }

  @Test fun trimBranches() {
    withPlugin {  // lines 0 and 2 ignored
      change { new(IgnoredLinesForTrimProviderEntity) { it[IgnoredLinesForTrimProviderEntity.ProviderAttr] = IgnoredLinesForTrimProvider { listOf(0..0, 2..2) } } }
      assertEquals("a  \nb\nc \nd", savedFromEditor("a  \nb \t\nc \nd\t"))
    }
    withPlugin {
      // With trim-on-save turned off in the user settings, the text is saved as typed.
      changeInLocation(trimTrailingSpacesOnSave, SettingsFileLocation.User, false)
      assertEquals("a  \nb\t", savedFromEditor("a  \nb\t"))
    }
    for ((failures, expected) in listOf(2 to "a", 3 to "a ")) withPlugin {
      var left = failures
      var calls = 0
      // The provider throws while left is positive. With 2 failures the third call returns no
      // ranges, so the line is trimmed to "a". With 3 failures every try fails and "a " is saved
      // untrimmed.
      change { new(IgnoredLinesForTrimProviderEntity) { it[IgnoredLinesForTrimProviderEntity.ProviderAttr] = IgnoredLinesForTrimProvider { calls++; if (left-- > 0) error("busy") else emptyList() } } }
      val errors = KLoggers.records.count { it.level == "ERROR" && it.logger.endsWith("AutoTrimStep") }
      assertEquals(expected, savedFromEditor("a "))  // three tries; the last failure is logged, not thrown
      assertEquals(3, calls)
      // Integer division: 2 / 3 = 0, so no new error record is expected; 3 / 3 = 1, one record for
      // the final failure.
      assertEquals(errors + failures / 3, KLoggers.records.count { it.level == "ERROR" && it.logger.endsWith("AutoTrimStep") })
    }
  }

  @Test fun autoSaveWithNoWindowFocused() {
    lateinit var path: Path
    // No window is focused here; the document holds "b" while its file holds "a", and auto-save
    // must write "b".
    withPlugin({ path = fileDocument("a").also { it.second.text = "b" }.first }) {
      waitFor { Files.readString(path) == "b" }
    }
  }

  @Test fun autoSaveKeepsStillWhileFocusedTabIsNotSaveSensitive() {
    lateinit var path: Path
    lateinit var tab: TabEntity
    withPlugin({
      // The focused tab's view starts as RealizedView(false) and is later switched to true.
      tab = new(TabEntity) { it[TabEntity.ViewAttr] = RealizedView(false) }
      val group = new(TabGroupEntity) { it[TabGroupEntity.ActiveAttr] = tab }
      val window = createWindow().also { focusWindow(it) }
      window.layout().focusedChild = new(SplitPanelEntity) { it[SplitPanelEntity.ActiveAttr] = group }
      path = fileDocument("a").also { it.second.text = "b" }.first
    }) {
      // After 300 ms the file must still hold "a"; only once the view becomes RealizedView(true)
      // does auto-save write "b".
      delay(300)
      assertEquals("a", Files.readString(path))
      change { tab.view = RealizedView(true) }
      waitFor { Files.readString(path) == "b" }
    }
  }
}
