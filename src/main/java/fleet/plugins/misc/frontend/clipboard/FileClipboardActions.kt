package fleet.plugins.misc.frontend.clipboard

import fleet.api.FileAddress
import fleet.frontend.actions.actions
import fleet.frontend.application
import fleet.frontend.fsd.copyFiles
import fleet.frontend.isOnLocalMachine
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.frontend.api.WorkspaceTreeLocation
import fleet.navigation.frontend.api.workspaceTreeViewTypeId
import noria.model.Action
import noria.model.buildAction
import noria.windowManagement.api.Clipboard
import noria.windowManagement.extensions.SerializableClipboardFormat
import noria.windowManagement.extensions.serializableFormat

/**
 * Registers the five file clipboard actions; cut and copy are shared instances while the others
 * are built fresh on each call.
 */
fun ContributionScope.fileClipboardActions() {
  actions(cutFileAction, copyFileAction, pasteFileAction(), copyPathAction(), copyRelativePathAction())
}

/**
 * Holds the paths of cut local files, so a paste can tell a move from a copy of the same files.
 */
val Clipboard.CUT_FILES: SerializableClipboardFormat<FilePaths>
  get() = serializableFormat("application/fleet-cut-files", FilePaths.serializer())

val Clipboard.FILE_ADDRESSES: SerializableClipboardFormat<FileAddresses>
  get() = serializableFormat("application/fleet-file-addresses", FileAddresses.serializer())

/**
 * Written only by cut, so a paste that finds this format rather than FILE_ADDRESSES knows to move
 * the sources.
 */
val Clipboard.CUT_FILE_ADDRESSES: SerializableClipboardFormat<FileAddresses>
  get() = serializableFormat("application/fleet-cut-file-addresses", FileAddresses.serializer())

fun copyPathAction(): Action {
  return buildAction(FileClipboardActions.CopyPath.id, "Copy Path", CopyPathCallback)
}

fun copyRelativePathAction(): Action {
  return buildAction(FileClipboardActions.CopyRelativePath.id, "Copy Relative Path", CopyRelativePathCallback)
}

val cutFileAction =
  buildAction(FileClipboardActions.Cut.id, "Cut", CutFileActionCallback)
val copyFileAction =
  buildAction(FileClipboardActions.Copy.id, "Copy", CopyFileActionCallback)

// Files on the local machine are addressed through the local services host.
internal fun getFileAddressesForClipboard(files: List<ContextFile>): List<FileAddress> {
  // Local files get the local services host id, so every local entry carries one consistent host
  // whatever host it was opened through.
  return files.map { file ->
    val localFsHostId = application.localServicesHostId
    if (file.fileAddress.isOnLocalMachine())
      file.fileAddress.copy(hostId = localFsHostId)
    else
      file.fileAddress
  }
}

fun pasteFileAction(): Action {
  return buildAction(FileClipboardActions.Paste.id, "Paste", PasteFileCallback)
}

suspend fun pasteFilesAndRevealInFilesTree(
  sourceFiles: List<FileAddress>,
  pasteFileAddress: FileAddress,
  wasCutOperation: Boolean,
  progressText: String = "Pasting files…"
) {
  // A null result from copyFiles ends the paste without navigating the files tree.
  val address = copyFiles(sourceFiles, pasteFileAddress, wasCutOperation, progressText) ?: return
  val location = ViewLocation(
    workspaceTreeViewTypeId,
    WorkspaceTreeLocation.FileAddress(address)
  )
  // Reveals the pasted address in the workspace tree of the last focused window.
  val entity = location.navigate(ShowOpts(window = lastFocusedWindow()))
}
