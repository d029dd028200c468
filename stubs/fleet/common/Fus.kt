// Stand-in for the host IDE (not the host itself): logging of usage-statistics events (recorded in memory, never sent).
package fleet.common

import com.jetbrains.fus.reporting.schema.EventId
import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.validationRule
import fleet.kernel.plugins.ContributionScope
import java.util.concurrent.CopyOnWriteArrayList

/** One logged event: its group, id and field values by name. */
data class LoggedEvent(val groupId: String, val eventId: String, val data: Map<String, Any?>) {
  /** Each field's verdict: its type and allowed values, then the custom rule registered for it in [scope]. */
  fun validate(event: EventId, scope: ContributionScope): Map<String, ValidationResult> =
    event.fields.associate { field ->
      val value = data[field.name]
      val ok = field.accepts(value) && (field.customRuleId == null ||
        scope.validationRule(field.customRuleId)?.validate(value.toString(), EventContext(eventId, data)) == ValidationResult.ACCEPTED)
      field.name to if (ok) ValidationResult.ACCEPTED else ValidationResult.REJECTED
    }
}

/** The events logged so far. */
object FusLog {
  private val logged = CopyOnWriteArrayList<LoggedEvent>()
  val events: List<LoggedEvent> get() = logged.toList()
  fun clear() = logged.clear()
  internal fun add(e: LoggedEvent) {
    logged.add(e)
  }
}

/** Logs an event with its fields' values in the order the event declares them. */
fun log(event: EventId, vararg values: Any?) {
  require(values.size == event.fields.size) { "$event takes ${event.fields.size} values, got ${values.size}" }
  FusLog.add(LoggedEvent(event.group.id, event.eventId, event.fields.zip(values).associate { (f, v) -> f.name to v }))
}

/** Logs an event with the given field values. */
fun EventId.logVararg(vararg values: FieldValue<*>) {
  FusLog.add(LoggedEvent(group.id, eventId, values.associate { it.field.name to it.value }))
}
