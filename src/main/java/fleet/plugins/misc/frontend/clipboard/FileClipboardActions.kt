/*
 * Registers the file clipboard actions and the custom clipboard formats they share. Every action
 * wraps its callback class in FileClipboardPresenter, which requires the context files and window
 * manager from the action and passes both requirements to the callback's constructor.
 * getFileAddressesForClipboard rewrites local addresses to the local services host, so Copy, Cut
 * and Copy Relative Path compare and store addresses consistently. pasteFilesAndRevealInFilesTree
 * runs the actual copy or move and then shows the resulting address in the workspace tree.
 */
package fleet.plugins.misc.frontend.clipboard

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.lineSeparator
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
import fleet.common.currentWorkspace
import fleet.frontend.navigation.NavigationDataKeys
import noria.model.Action
import noria.model.ActionBuilder
import noria.model.ActionId
import noria.model.CommonDataKeys
import noria.model.PerformScope
import noria.model.Presenter
import noria.model.Requirement
import noria.model.buildAction
import noria.windowManagement.api.Clipboard
import noria.windowManagement.api.WindowManager
import noria.windowManagement.extensions.clipboard
import noria.windowManagement.extensions.setText
import noria.windowManagement.extensions.SerializableClipboardFormat
import noria.windowManagement.extensions.serializableFormat

/**
 * Cut and Copy are shared top-level values, while Paste and both path actions are built anew on
 * each call.
 */
fun ContributionScope.fileClipboardActions() {
  actions(cutFileAction, copyFileAction, pasteFileAction(), copyPathAction(), copyRelativePathAction())
}

/**
 * Each getter asks the clipboard for a serializable format by this name on every access. CUT_FILES
 * carries plain paths; the other two formats carry full addresses.
 */
val Clipboard.CUT_FILES: SerializableClipboardFormat<FilePaths>
  get() = serializableFormat("application/fleet-cut-files", FilePaths.serializer())

val Clipboard.FILE_ADDRESSES: SerializableClipboardFormat<FileAddresses>
  get() = serializableFormat("application/fleet-file-addresses", FileAddresses.serializer())

val Clipboard.CUT_FILE_ADDRESSES: SerializableClipboardFormat<FileAddresses>
  get() = serializableFormat("application/fleet-cut-file-addresses", FileAddresses.serializer())

fun copyPathAction(): Action {
  return buildAction(FileClipboardActions.CopyPath.id, "Copy Path", FileClipboardPresenter(::CopyPathCallback))
}

fun copyRelativePathAction(): Action {
  return buildAction(FileClipboardActions.CopyRelativePath.id, "Copy Relative Path", FileClipboardPresenter(::CopyRelativePathCallback))
}

/**
 * Built once when the file is initialized, so every contribution registers the same Action
 * instance.
 */
val cutFileAction =
  buildAction(FileClipboardActions.Cut.id, "Cut", FileClipboardPresenter(::CutFileCallback))
val copyFileAction =
  buildAction(FileClipboardActions.Copy.id, "Copy", FileClipboardPresenter(::CopyFileCallback))

// Files on the local machine are addressed through the local services host.
internal fun getFileAddressesForClipboard(files: List<ContextFile>): List<FileAddress> {
  // Order and length are kept, and an empty selection gives an empty list. The local host id is
  // read again for each file.
  return files.map { file ->
    val localFsHostId = application.localServicesHostId
    // Only the host id changes, so a local file's path is left as it is, and remote addresses pass
    // through untouched.
    if (file.fileAddress.isOnLocalMachine())
      file.fileAddress.copy(hostId = localFsHostId)
    else
      file.fileAddress
  }
}

fun pasteFileAction(): Action {
  return buildAction(FileClipboardActions.Paste.id, "Paste", FileClipboardPresenter(::PasteFileCallback))
}

suspend fun pasteFilesAndRevealInFilesTree(
  sourceFiles: List<FileAddress>,
  pasteFileAddress: FileAddress,
  wasCutOperation: Boolean,
  progressText: String = "Pasting files…"
) {
  // A null result from copyFiles ends here without any navigation.
  val address = copyFiles(sourceFiles, pasteFileAddress, wasCutOperation, progressText) ?: return
  val location = ViewLocation(
    workspaceTreeViewTypeId,
    WorkspaceTreeLocation.FileAddress(address)
  )
  // Reveals the pasted address in the workspace tree of the window focused last.
  location.navigate(ShowOpts(window = lastFocusedWindow()))
}

/**
 * These ids are what buildAction registers the five actions under.
 */
enum class FileClipboardActions(val id: ActionId) {
  Cut(ActionId("cut-files")),
  Copy(ActionId("copy-files")),
  Paste(ActionId("paste-files")),
  CopyPath(ActionId("copy-path")),
  CopyRelativePath(ActionId("copy-relative-path"))
}

/**
 * Requires the context files and the window manager, and runs the callback built from them.
 */
internal class FileClipboardPresenter(
  private val callback: (Requirement<List<ContextFile>>, Requirement<WindowManager>) -> (PerformScope) -> Unit
) : (ActionBuilder) -> Presenter {
  /**
   * Runs when the action is built, so the requirements are declared on the builder before any
   * perform.
   */
  override fun invoke(action: ActionBuilder): Presenter {
    val perform = callback(action.required(NavigationDataKeys.contextFiles), action.required(CommonDataKeys.windowManagerActionDataKey))
    // The perform scope arrives as the receiver and goes straight to the callback built above.
    return action.callback { perform(this) }
  }
}

/**
 * Puts the selected files' full paths on the clipboard as text, one a line; with no files the
 * action is passed on.
 */
internal class CopyPathCallback(private val files: Requirement<List<ContextFile>>,
                                private val windowManager: Requirement<WindowManager>) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    // The return inside ifEmpty exits invoke after propagating, so the clipboard is left unchanged
    // when nothing is selected. Addresses are used as given, without host normalization.
    val paths = scope.getValue(files).ifEmpty { return scope.propagate() }.map { it.fileAddress.path.joinToString() }
    scope.getValue(windowManager).clipboard.setText(paths.joinToString(Os.local().lineSeparator))
  }
}

/**
 * Puts the selected files' paths relative to the workspace folder they lie in on the clipboard as
 * text, one a line; a file outside every folder keeps its full path. Files and folders on this
 * machine are matched as Copy and Cut address them; with no files the action is passed on.
 */
internal class CopyRelativePathCallback(private val files: Requirement<List<ContextFile>>,
                                        private val windowManager: Requirement<WindowManager>) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    val selected = getFileAddressesForClipboard(scope.getValue(files).ifEmpty { return scope.propagate() })
    // With no current workspace there are no folders, and every file keeps its full path.
    val folders = getFileAddressesForClipboard(currentWorkspace()?.folders.orEmpty().map(::ContextFile))
    // A folder must share the file's host and prefix its path. If two nested folders both match,
    // the one listed first in the workspace wins.
    val paths = selected.map { file ->
      val folder = folders.firstOrNull { it.hostId == file.hostId && file.path.startsWith(it.path) }
      (folder?.let { file.path.relativeTo(it.path) } ?: file.path).joinToString()
    }
    scope.getValue(windowManager).clipboard.setText(paths.joinToString(Os.local().lineSeparator))
  }
}
