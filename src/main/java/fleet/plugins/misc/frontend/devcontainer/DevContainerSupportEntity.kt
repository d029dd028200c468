/*
 * Holds a per-entity factory that builds a DevContainerService for a given FileAddress, read and
 * replaced through the mutable service property.
 */
package fleet.plugins.misc.frontend.devcontainer

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.api.FileAddress

class DevContainerSupportEntity(override val eid: EID): Entity {
    var service by DevContainerSupportEntity.ServiceAttr

    companion object: EntityType<DevContainerSupportEntity>(DevContainerSupportEntity::class, ::DevContainerSupportEntity) {
        /**
         * Required, so every entity of this type must carry the factory.
         */
        val ServiceAttr: Required<(FileAddress) -> DevContainerService> = requiredTransient("ServiceAttr")
    }
}
