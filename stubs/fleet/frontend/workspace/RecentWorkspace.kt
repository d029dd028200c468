// Stand-in for the host IDE (not the host itself): the recent workspaces list and opening one of them.
package fleet.frontend.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.set
import fleet.api.FileAddress
import fleet.common.WorkspaceEntity
import fleet.kernel.change
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/** The state of the connection to a remote workspace. */
@Serializable
enum class RemoteStatus(private val text: String) {
  Connected("Connected"),
  Connecting("Connecting"),
  Disconnected("Disconnected");

  fun displayName(): String = text
}

/** A workspace opened before: its id, folders, when it was last loaded and, for a remote one, its status. */
data class RecentWorkspace(override val eid: EID) : Entity {
  val workspaceId: String by WorkspaceIdAttr
  val folders: List<FileAddress> by FoldersAttr
  val name: String? by NameAttr
  val loadedDate: Long? by LoadedDateAttr
  val remoteStatus: RemoteStatus? by RemoteStatusAttr
  /** The window it was last opened in (the window's id, as the caller gave it). */
  val openedInWindow: Any? by OpenedInWindowAttr

  /** A workspace with no folder. */
  fun isEmpty(): Boolean = folders.isEmpty()

  companion object : EntityType<RecentWorkspace>(RecentWorkspace::class, ::RecentWorkspace) {
    val WorkspaceIdAttr = requiredValue("workspaceId", String.serializer())
    val FoldersAttr = requiredValue("folders", ListSerializer(FileAddress.serializer()))
    val NameAttr = optionalValue("name", String.serializer())
    val LoadedDateAttr = optionalValue("loadedDate", Long.serializer())
    val RemoteStatusAttr = optionalValue("remoteStatus", RemoteStatus.serializer())
    val OpenedInWindowAttr = optionalTransient<Any>("openedInWindow")
  }
}

/** Its name, else its folders' names. */
fun RecentWorkspace.getDisplayName(): String =
  name ?: folders.joinToString(", ") { it.name }.ifEmpty { "Empty workspace" }

private fun FileAddress.shortened(): String {
  val full = path.joinToString()
  val home = System.getProperty("user.home").orEmpty()
  return if (home.isNotEmpty() && (full == home || full.startsWith(home + java.io.File.separator))) "~" + full.substring(home.length) else full
}

/** Its folders' paths, the home folder written as "~". */
fun RecentWorkspace.shortPath(): String = folders.joinToString(", ") { it.shortened() }

/** Its folders' full paths, one a line. */
fun RecentWorkspace.tooltip(): String = folders.joinToString("\n") { it.path.joinToString() }

/** Opens it as the current workspace (in the window [windowId], when given) and marks it loaded now. */
suspend fun RecentWorkspace.open(windowId: Any?) {
  val recent = this
  change {
    WorkspaceEntity.all().forEach { it.isCurrent = false }
    val workspace = WorkspaceEntity.all().firstOrNull { it.workspaceId == recent.workspaceId }
      ?: new(WorkspaceEntity) {
        it[WorkspaceEntity.WorkspaceIdAttr] = recent.workspaceId
        it[WorkspaceEntity.FoldersAttr] = recent.folders
        it[WorkspaceEntity.CurrentAttr] = false
      }
    workspace.isCurrent = true
    recent[RecentWorkspace.LoadedDateAttr] = System.currentTimeMillis()
    if (windowId != null) recent[RecentWorkspace.OpenedInWindowAttr] = windowId
  }
}
