/*
 * Adds one RosettaEmulationEntity that names this frontend's host, with the presentable name set
 * below.
 */
package fleet.plugins.misc.frontend.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.application
import fleet.plugins.misc.common.workspace.RosettaEmulationEntity

/**
 * Records that this frontend's host runs under Rosetta.
 */
internal fun ChangeScope.underRosettaChange() {
  new(RosettaEmulationEntity) {
    // frontendHostId ties the entry to this host.
    it[RosettaEmulationEntity.HostIdAttr] = application.frontendHostId
    it[RosettaEmulationEntity.PresentableNameAttr] = "Fleet Frontend"
  }
}
