// Stand-in for the host IDE (not the host itself): registration of usage-statistics groups and state reporters.
package fleet.common.fus

import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionKey
import fleet.kernel.plugins.ContributionScope

enum class StateReporterType { Application, Project }

/** Reports a state (e.g. settings) as events of its group when the host collects states. */
interface StateReporter {
  val type: StateReporterType
  val group: EventLogGroup
  suspend fun report()
}

class RegisteredEventLogGroup(private val provider: () -> EventLogGroup, val kind: FusApiKind) {
  val group: EventLogGroup get() = provider()
}

val EventLogGroupsKey: ContributionKey<RegisteredEventLogGroup> = ContributionKey("fus event log groups")
val StateReportersKey: ContributionKey<StateReporter> = ContributionKey("fus state reporters")

/** Registers a group of events on a channel. */
fun ContributionScope.eventLogGroup(group: () -> EventLogGroup, kind: FusApiKind) {
  register(EventLogGroupsKey, RegisteredEventLogGroup(group, kind))
}

fun ContributionScope.stateReporter(reporter: StateReporter) {
  register(StateReportersKey, reporter)
}

/** Runs the state reporters of a type, as the host does when it collects states. */
suspend fun ContributionScope.collectStates(type: StateReporterType) {
  contributions(StateReportersKey).filter { it.type == type }.forEach { it.report() }
}
