// Stand-in for the host IDE (not the host itself): the workspace open in this frontend.
package fleet.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/** An open workspace: its id and its folders. The current one is the one marked current. */
data class WorkspaceEntity(override val eid: EID) : Entity {
  val workspaceId: String by WorkspaceIdAttr
  val folders: List<FileAddress> by FoldersAttr
  var isCurrent: Boolean by CurrentAttr

  companion object : EntityType<WorkspaceEntity>(WorkspaceEntity::class, ::WorkspaceEntity) {
    val WorkspaceIdAttr = requiredValue("workspaceId", String.serializer())
    val FoldersAttr = requiredValue("folders", ListSerializer(FileAddress.serializer()))
    val CurrentAttr = requiredValue("current", Boolean.serializer())
  }
}

/** The workspace open now, or null when none is. */
fun currentWorkspace(): WorkspaceEntity? = WorkspaceEntity.all().lastOrNull { it.isCurrent }

fun WorkspaceEntity.getWorkspaceId(): String = workspaceId
