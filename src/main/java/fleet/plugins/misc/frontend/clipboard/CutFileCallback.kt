/*
 * Writes the Cut action's clipboard content. It uses the same address normalization and text as
 * Copy, but puts the local paths under both the native files format and CUT_FILES, and writes the
 * address list under CUT_FILE_ADDRESSES instead of FILE_ADDRESSES. The clipboard content therefore
 * marks the files as cut rather than copied.
 */
package fleet.plugins.misc.frontend.clipboard

import fleet.api.Os
import fleet.api.lineSeparator
import fleet.frontend.isOnLocalMachine
import fleet.frontend.navigation.ContextFile
import fleet.util.toOsLineEndings
import noria.model.PerformScope
import noria.model.Requirement
import noria.windowManagement.api.ClipboardEntry
import noria.windowManagement.api.WindowManager
import noria.windowManagement.extensions.FILES
import noria.windowManagement.extensions.TEXT
import noria.windowManagement.extensions.clipboard
import noria.windowManagement.extensions.serializableClipboardEntry
import noria.windowManagement.extensions.setContent

internal class CutFileCallback(
  private val files: Requirement<List<ContextFile>>,
  private val windowManager: Requirement<WindowManager>
) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {

    val fileAddresses = getFileAddressesForClipboard(scope.getValue(files))
    val clipboard = scope.getValue(windowManager).clipboard
    // This stays a raw path list, not an entry, because it feeds two entries below. It is null
    // when no selected file is local.
    val filesToPaste = fileAddresses.filter { address -> address.isOnLocalMachine() }.takeIf { addresses ->
      addresses.isNotEmpty()
    }?.map { fileAddress ->
      fileAddress.path.joinToString()
    }
    // Names come from CutFileTextToPaste, one per line in the local separator. There is no entry
    // for an empty selection.
    val textToPaste = fileAddresses.takeIf { it.isNotEmpty() }?.joinToString(Os.local().lineSeparator, transform = CutFileTextToPaste)?.toOsLineEndings()?.let {
      ClipboardEntry(clipboard.TEXT, it)
    }
    // The cut address list is always written. Both path-based entries appear only together, and
    // text only for a non-empty selection.
    clipboard.setContent(
      *listOfNotNull(
        filesToPaste?.let { ClipboardEntry(clipboard.FILES, it) },
        filesToPaste?.let { clipboard.CUT_FILES.serializableClipboardEntry(FilePaths(it)) },
        clipboard.CUT_FILE_ADDRESSES.serializableClipboardEntry(FileAddresses(fileAddresses)),
        textToPaste).toTypedArray()
    )


  }
}
