// Stand-in for the host IDE (not the host itself): locations of the workspace (files) tree view.
package fleet.navigation.frontend.api

import fleet.navigation.common.api.ViewTypeId

/** A place in the workspace tree. */
sealed class WorkspaceTreeLocation {
  /** The node of a file or folder. */
  data class FileAddress(val address: fleet.api.FileAddress) : WorkspaceTreeLocation()
}

val workspaceTreeViewTypeId: ViewTypeId<WorkspaceTreeLocation> = ViewTypeId("workspace-tree")
