/*
 * Declares a database entity type that holds one required message string, read through the message
 * property.
 */
package fleet.plugins.misc.frontend.license

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

internal data class FleetVersionExpiredEntity(override val eid: Int) : Entity {

  val message: String by MessageAttr

  companion object :
    EntityType<FleetVersionExpiredEntity>(FleetVersionExpiredEntity::class, ::FleetVersionExpiredEntity) {

    /**
     * Because it is required, each entity needs a message when it is created.
     */
    val MessageAttr = requiredValue("message", String.serializer())

  }
}
