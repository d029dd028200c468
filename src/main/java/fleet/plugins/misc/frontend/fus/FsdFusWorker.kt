/*
 * A worker follows the error notifications of each FsdErrorReportingApi service and logs
 * FsdReports.rescanEvent for every notification coded FSEVENTS_RESCAN; registerFsdReports
 * registers the group that holds that event.
 */
package fleet.plugins.misc.frontend.fus

import fleet.common.fus.eventLogGroup
import fleet.common.log
import fleet.common.topology.each
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.launchOnEach
import fleet.plugins.misc.common.workspace.ErrorNotificationTimestamp
import fleet.plugins.misc.common.workspace.FsdErrorReportingApi
import fleet.rpc.client.durable

fun ContributionScope.fsdFusWorker() {
  worker("fsdFusWorker") {
    each(FsdErrorReportingApi).launchOnEach { service ->
      var lastSeen: ErrorNotificationTimestamp? = null
      durable {
        service.api.fetchNotifications(lastSeen).collect { n ->
          if (n.errorCode == "FSEVENTS_RESCAN") {
            log(FsdReports.rescanEvent)
          }
          // Declared outside durable, so a repeated run of that block passes the last timestamp
          // seen, not null, to fetchNotifications.
          lastSeen = n.ts
        }
      }
    }
  }
}

fun ContributionScope.registerFsdReports() {
  eventLogGroup(FsdReports::fsdGroup, FusApiKind.Main)
}
