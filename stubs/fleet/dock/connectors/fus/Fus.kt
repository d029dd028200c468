// Stand-in for the host IDE (not the host itself): the usage-statistics connector: channels, field values and custom validation rules.
package fleet.dock.connectors.fus

import com.jetbrains.fus.reporting.schema.EventField
import fleet.kernel.plugins.ContributionKey
import fleet.kernel.plugins.ContributionScope

/** The channel a group is sent on. */
enum class FusApiKind { Main, Internal }

/** A value of one field of an event. */
class FieldValue<T>(val field: EventField<T>, val value: T) {
  override fun toString(): String = "${field.name}=$value"
}

/** The event a value is validated in: its id and all its field values by name. */
class EventContext(val eventId: String, val eventData: Map<String, Any?>)

enum class ValidationResult { ACCEPTED, REJECTED }

/** A custom rule that validates a field's value. */
interface ValidationRule {
  fun validate(data: String, context: EventContext): ValidationResult

  companion object
}

class RegisteredValidationRule(val ruleId: String, val rule: ValidationRule)

val ValidationRulesKey: ContributionKey<RegisteredValidationRule> = ContributionKey("fus validation rules")

/** Registers a custom rule under the id that fields name (EventFields.StringValidatedByCustomRule). */
fun ContributionScope.validationRule(ruleId: String, rule: ValidationRule) {
  register(ValidationRulesKey, RegisteredValidationRule(ruleId, rule))
}

fun ContributionScope.validationRule(ruleId: String): ValidationRule? =
  contributions(ValidationRulesKey).lastOrNull { it.ruleId == ruleId }?.rule
