package fleet.plugins.misc.common.notifications

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

/**
 * An fsdaemon error that the workspace side shares, for the frontend to show as a notification.
 */
data class FsdErrorNotificationSharedEntityPayload(override val eid: EID) : Entity {
  /**
   * requiredValue makes errorCode mandatory, so every entity of this type carries an error code
   * and reading it needs no null check.
   */
  val errorCode: String by ErrorCodeAttr

  companion object : EntityType<FsdErrorNotificationSharedEntityPayload>(FsdErrorNotificationSharedEntityPayload::class,
                                                                          ::FsdErrorNotificationSharedEntityPayload) {
    val ErrorCodeAttr = requiredValue("errorCode", String.serializer())
  }
}
