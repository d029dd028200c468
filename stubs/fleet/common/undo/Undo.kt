// Stand-in for the host IDE (not the host itself): the global undo settings key, running the attribute parts of an undo group, and the workspace's global undo.
package fleet.common.undo

import andel.undo.UndoAttribute
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.settings.SettingsKey
import kotlinx.serialization.builtins.serializer

/** Whether the new (kernel-wide) undo API is used. */
val newUndoEnabled: SettingsKey<Boolean> = SettingsKey("undo.newUndoEnabled", Boolean.serializer(), false)

/** Undoes (or redoes) one attribute change of an undo group. */
fun runUndoOperation(attribute: UndoAttribute, isRedo: Boolean) {
  if (isRedo) attribute.redo() else attribute.undo()
}

/** A global undo (or redo) the workspace completed: whose, the groups, the undo log position after the local part. */
data class GlobalUndoEntity(override val eid: EID) : Entity {
  val user: String by UserAttr
  val groupIds: List<Long> by GroupIdsAttr
  val position: Int by PositionAttr
  val description: String by DescriptionAttr
  val isRedo: Boolean by IsRedoAttr

  companion object : EntityType<GlobalUndoEntity>(GlobalUndoEntity::class, ::GlobalUndoEntity) {
    val UserAttr = requiredValue("globalUndoUser", String.serializer())
    val GroupIdsAttr = requiredTransient<List<Long>>("globalUndoGroupIds")
    val PositionAttr = requiredValue("globalUndoPosition", Int.serializer())
    val DescriptionAttr = requiredValue("globalUndoDescription", String.serializer())
    val IsRedoAttr = requiredValue("globalUndoIsRedo", Boolean.serializer())

    /** Completes the global part of an undo in the workspace (recorded in the store). */
    fun complete(changeScope: ChangeScope, user: String, groupIds: List<Long>, position: Int, description: String, isRedo: Boolean): GlobalUndoEntity =
      changeScope.new(GlobalUndoEntity) {
        it[UserAttr] = user
        it[GroupIdsAttr] = groupIds
        it[PositionAttr] = position
        it[DescriptionAttr] = description
        it[IsRedoAttr] = isRedo
      }
  }
}
