/*
 * Checks the file clipboard actions ("copy-files", "cut-files", "paste-files", "copy-path",
 * "copy-relative-path") against a real temporary directory and a WindowManager clipboard. setUp
 * loads the plug-in, creates a destination folder and two text files, focuses a new window, and
 * makes a workspace over the directory current. Each action gets the files as context files plus
 * the window manager, so copy and paste share that one clipboard. Copy fills several clipboard
 * formats at once, and paste reads them back into the target folder.
 */
package fleet.plugins.misc.frontend

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.common.WorkspaceEntity
import fleet.frontend.application
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.focusWindow
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.navigation.OpenedViewEntity
import fleet.kernel.change
import fleet.kernel.plugins.Host
import fleet.navigation.frontend.api.WorkspaceTreeLocation
import fleet.plugins.misc.frontend.clipboard.FILE_ADDRESSES
import kotlinx.coroutines.runBlocking
import noria.model.ActionContext
import noria.model.CommonDataKeys
import noria.windowManagement.api.ClipboardEntry
import noria.windowManagement.api.WindowManager
import noria.windowManagement.extensions.FILES
import noria.windowManagement.extensions.clipboard
import noria.windowManagement.extensions.content
import noria.windowManagement.extensions.getForSerializableFormat
import noria.windowManagement.extensions.getText
import noria.windowManagement.extensions.setContent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class FileClipboardTest {
  @TempDir lateinit var dir: Path
  /**
   * JUnit makes a new instance per test method, so each test gets its own WindowManager and
   * clipboard.
   */
  private val windowManager = WindowManager()
  private lateinit var host: Host

  /**
   * Wraps a path as an address on the local services host.
   */
  private fun local(path: Path) = FileAddress(application.localServicesHostId, ProtocolPath.of(path.toString()))

  private fun context(vararg files: FileAddress) =
    ActionContext.of(NavigationDataKeys.contextFiles to files.map(::ContextFile), CommonDataKeys.windowManagerActionDataKey to windowManager)

  private fun setUp(): Pair<FileAddress, FileAddress> = runBlocking {
    host = loadPlugin()
    Files.createDirectory(dir.resolve("dest"))
    Files.writeString(dir.resolve("a.txt"), "A")
    Files.writeString(dir.resolve("b.txt"), "B")
    // The workspace folder is the temporary directory and is marked current; relative paths are
    // later expected against it ("a.txt").
    change {
      focusWindow(createWindow())
      new(WorkspaceEntity) {
        it[WorkspaceEntity.WorkspaceIdAttr] = "w"
        it[WorkspaceEntity.FoldersAttr] = listOf(local(dir))
        it[WorkspaceEntity.CurrentAttr] = true
      }
    }
    // Returns the addresses of a.txt and b.txt for the test to use as context files.
    local(dir.resolve("a.txt")) to local(dir.resolve("b.txt"))
  }

  @Test
  fun `copy then paste copies the files and reveals them`() = runBlocking {
    val (a, b) = setUp()
    assertTrue(host.run("copy-files", context(a, b)))
    val content = windowManager.clipboard.content!!
    // Copy fills three formats: absolute path strings under FILES, the FileAddress list under
    // FILE_ADDRESSES, and file names joined by the system line separator as plain text.
    assertEquals(listOf(dir.resolve("a.txt").toString(), dir.resolve("b.txt").toString()), content.getForFormat(windowManager.clipboard.FILES))
    assertEquals(listOf(a, b), content.getForSerializableFormat(windowManager.clipboard.FILE_ADDRESSES)!!.fileAddress)
    assertEquals("a.txt" + System.lineSeparator() + "b.txt", windowManager.clipboard.getText())
    assertTrue(host.run("paste-files", context(local(dir.resolve("dest")))))
    assertEquals("A", Files.readString(dir.resolve("dest/a.txt")))
    // Copy leaves the source in place.
    assertTrue(Files.exists(dir.resolve("a.txt")))
    // After paste exactly one opened view exists, revealing a file address in the workspace tree.
    assertTrue(OpenedViewEntity.single().location.location is WorkspaceTreeLocation.FileAddress)
  }

  @Test
  fun `cut then paste moves, and a plain files list is copied`() = runBlocking {
    val (a, _) = setUp()
    host.run("cut-files", context(a))
    host.run("paste-files", context(local(dir.resolve("dest"))))
    // Cut followed by paste removes the source, so the file is moved.
    assertFalse(Files.exists(dir.resolve("a.txt")))
    assertEquals("A", Files.readString(dir.resolve("dest/a.txt")))
    // A clipboard with only the plain FILES format, without FILE_ADDRESSES, is still pasted, as a
    // copy: both the source and the pasted b.txt exist.
    windowManager.clipboard.setContent(ClipboardEntry(windowManager.clipboard.FILES, listOf(dir.resolve("b.txt").toString())))
    host.run("paste-files", context(local(dir.resolve("dest"))))
    assertTrue(Files.exists(dir.resolve("dest/b.txt")) && Files.exists(dir.resolve("b.txt")))
  }

  @Test
  fun `paste propagates without a target or usable content`() = runBlocking {
    val (a, _) = setUp()
    // With an empty clipboard, paste returns false so the action is passed on.
    assertFalse(host.run("paste-files", context(local(dir.resolve("dest")))))
    host.run("copy-files", context(a))
    // With files on the clipboard but no target folder in the context, paste also returns false.
    assertFalse(host.run("paste-files", context()))
    // Neither failed paste wrote anything into dest.
    assertEquals(0L, Files.list(dir.resolve("dest")).count())
  }

  @Test
  fun `copy path, relative path through the frontend's host, no files, and a remote file`() = runBlocking {
    val (a, b) = setUp()
    host.run("copy-path", context(a, b))
    // copy-path joins absolute paths with the system line separator.
    assertEquals(listOf(dir.resolve("a.txt"), dir.resolve("b.txt")).joinToString(System.lineSeparator()), windowManager.clipboard.getText())
    // The address is moved to the frontend host id, and the relative path is still "a.txt".
    host.run("copy-relative-path", context(a.copy(hostId = application.frontendHostId)))
    assertEquals("a.txt", windowManager.clipboard.getText())
    // With no files both path actions return false and leave the previous clipboard text
    // untouched.
    assertFalse(host.run("copy-path", context()) || host.run("copy-relative-path", context()))
    assertEquals("a.txt", windowManager.clipboard.getText())
    val remote = FileAddress(HostId("remote"), ProtocolPath.of("/srv/r.txt"))
    host.run("copy-files", context(a, remote))
    val content = windowManager.clipboard.content!!
    // The remote file is left out of the FILES path list but kept as the second entry of
    // FILE_ADDRESSES with its own host id.
    assertEquals(listOf(dir.resolve("a.txt").toString()), content.getForFormat(windowManager.clipboard.FILES))
    assertEquals(HostId("remote"), content.getForSerializableFormat(windowManager.clipboard.FILE_ADDRESSES)!!.fileAddress[1].hostId)
  }
}
