/*
 * Writes the Copy action's clipboard content. It normalizes the selected files' addresses, then
 * sets up to three entries in one call: native files for local paths, the serialized address list,
 * and plain text of the file names.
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

internal class CopyFileCallback(private val files: Requirement<List<ContextFile>>,
                                private val windowManager: Requirement<WindowManager>) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {

    val fileAddresses = getFileAddressesForClipboard(scope.getValue(files))
    val clipboard = scope.getValue(windowManager).clipboard
    // Only files on this machine become native file entries. If none are local, the chain yields
    // null and the entry is left out.
    val filesToPaste = fileAddresses.filter { address -> address.isOnLocalMachine() }.takeIf { addresses ->
      addresses.isNotEmpty()
    }?.map { fileAddress ->
      fileAddress.path.joinToString()
    }?.let {
      ClipboardEntry(clipboard.FILES, it)
    }
    // Names come from CopyFileTextToPaste, joined by the local line separator. An empty selection
    // gives no text entry.
    val textToPaste = fileAddresses.takeIf { it.isNotEmpty() }?.joinToString(Os.local().lineSeparator, transform = CopyFileTextToPaste)?.toOsLineEndings()?.let {
      ClipboardEntry(clipboard.TEXT, it)
    }
    // The address entry is never null, so it is written even for an empty selection. listOfNotNull
    // drops only the null files and text entries.
    clipboard.setContent(*listOfNotNull(
      filesToPaste,
      clipboard.FILE_ADDRESSES.serializableClipboardEntry(FileAddresses(fileAddresses)),
      textToPaste
    ).toTypedArray())
  }
}
