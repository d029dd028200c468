/*
 * Declares the counter-type event group fleet.fsd, version 1, and its single rescan event, which
 * FsdFusWorker logs.
 */
package fleet.plugins.misc.frontend.fus

import com.jetbrains.fus.reporting.schema.EventId
import com.jetbrains.fus.reporting.schema.EventLogGroup

data object FsdReports {

  val fsdGroup = EventLogGroup(
    id = "fleet.fsd",
    version = 1,
    eventsType = EventLogGroup.Type.COUNTER,
  )

  val rescanEvent: EventId = fsdGroup.registerEvent(
    eventId = "rescan",
    eventDescription = "FSD rescan requested",
  )
}
