/*
 * Pastes files named on the clipboard into the location of the first context file. It reads that
 * target from the files requirement and the clipboard from the window manager. It then checks each
 * supported clipboard format in turn, and the first match starts a coroutine on the scope's
 * coroutineScope and returns at once. The boolean passed to pasteFilesAndRevealInFilesTree marks a
 * cut (true) or a copy (false). If there is no target file, no clipboard content or no matching
 * format, the action is handed on with scope.propagate().
 */
package fleet.plugins.misc.frontend.clipboard

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.frontend.application
import fleet.frontend.navigation.ContextFile
import kotlinx.coroutines.launch
import noria.model.PerformScope
import noria.model.Requirement
import noria.windowManagement.api.WindowManager
import noria.windowManagement.extensions.FILES
import noria.windowManagement.extensions.clipboard
import noria.windowManagement.extensions.content
import noria.windowManagement.extensions.getForSerializableFormat

internal class PasteFileCallback(
  private val files: Requirement<List<ContextFile>>,
  private val windowManager: Requirement<WindowManager>
) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    // Only the first selected file counts as the destination; with an empty list the callback does
    // nothing itself and propagates.
    val targetAddress = scope.getValue(files).firstOrNull()?.fileAddress ?: return scope.propagate()
    val clipboard = scope.getValue(windowManager).clipboard
    val content = clipboard.content
    // Formats are tried in order: cut addresses, copied addresses, cut local paths, plain local files.
    if (content != null) {
      val fileAddresses: FileAddresses? = content.getForSerializableFormat(clipboard.CUT_FILE_ADDRESSES)
      if (fileAddresses != null) {
        // The paste runs asynchronously, so invoke returns before any file has been moved.
        scope.coroutineScope.launch {
          pasteFilesAndRevealInFilesTree(fileAddresses.fileAddress, targetAddress, true)
        }
        return
      }
    }
    if (content != null) {
      val fileAddresses: FileAddresses? = content.getForSerializableFormat(clipboard.FILE_ADDRESSES)
      if (fileAddresses != null) {
        scope.coroutineScope.launch {
          pasteFilesAndRevealInFilesTree(fileAddresses.fileAddress, targetAddress, false)
        }
        return
      }
    }
    if (content != null) {
      val filePaths: FilePaths? = content.getForSerializableFormat(clipboard.CUT_FILES)
      if (filePaths != null) {
        scope.coroutineScope.launch {
          // Plain paths are treated as local: each one is parsed with local OS rules and bound to
          // the local services host.
          val targetAddresses = filePaths.paths.map { path -> FileAddress(application.localServicesHostId, ProtocolPath.of(path, os = Os.local())) }
          pasteFilesAndRevealInFilesTree(targetAddresses, targetAddress, true)
        }
        return
      }
    }
    if (content != null) {
      // This format is read as a raw string list through getForFormat, not as a serialized
      // FilePaths wrapper.
      val filePaths: List<String>? = content.getForFormat(clipboard.FILES)
      if (filePaths != null) {
        scope.coroutineScope.launch {
          val targetAddresses = filePaths.map { path -> FileAddress(application.localServicesHostId, ProtocolPath.of(path, os = Os.local())) }
          pasteFilesAndRevealInFilesTree(targetAddresses, targetAddress, false)
        }
        return
      }
    }
    scope.propagate()
  }
}
