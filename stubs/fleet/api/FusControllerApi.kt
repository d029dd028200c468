// Stand-in for the host IDE (not the host itself): the usage-statistics controller service of a host.
package fleet.api

import fleet.common.topology.RemoteApiDescriptor

/** A service (one per host, reached through the topology) told whether usage statistics may be sent. */
interface FusControllerApi {
  suspend fun fusSettingUpdate(state: Boolean)

  /** The service type, as the topology names it: `each(FusControllerApi)`. */
  companion object : RemoteApiDescriptor<FusControllerApi>
}
