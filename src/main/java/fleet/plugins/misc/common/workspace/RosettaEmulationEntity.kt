package fleet.plugins.misc.common.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.HostId
import kotlinx.serialization.builtins.serializer

/**
 * A host of the IDE that runs under Rosetta emulation; the frontend notifies once per host.
 */
data class RosettaEmulationEntity(override val eid: EID) : Entity {
  val hostId: HostId by HostIdAttr
  val presentableName: String by PresentableNameAttr

  companion object : EntityType<RosettaEmulationEntity>(RosettaEmulationEntity::class, ::RosettaEmulationEntity) {
    /**
     * Both attributes are required, so each entity names its host and has a name to show; hostId
     * is what tells the hosts apart.
     */
    val HostIdAttr = requiredValue("hostId", HostId.serializer())
    val PresentableNameAttr = requiredValue("presentableName", String.serializer())
  }
}
