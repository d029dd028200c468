/*
 * Registers the survey event group under the Main API kind when a contribution scope calls this.
 */
@file:JvmName("NPSReportsKt")

package fleet.plugins.misc.frontend.fus

import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerNPSEvents() {
  eventLogGroup(NPSReports::EventGroup, FusApiKind.Main)
}
