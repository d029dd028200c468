// Stand-in for the host IDE (not the host itself): the schema of usage-statistics events: groups, events and their fields.
package com.jetbrains.fus.reporting.schema

/** A field of an event: its name, the values it allows (null: any), or the custom rule that validates it. */
class EventField<T>(
  val name: String,
  val type: String,
  val description: String? = null,
  val allowedValues: List<String>? = null,
  val customRuleId: String? = null,
) {
  /** Whether the value fits the field's type and allowed values (custom rules are checked by the host's validator). */
  fun accepts(value: Any?): Boolean {
    val typeOk = when (type) {
      "string" -> value is String
      "int" -> value is Int
      "long" -> value is Long || value is Int
      "float" -> value is Float || value is Double
      "boolean" -> value is Boolean
      else -> true
    }
    return typeOk && (allowedValues == null || value.toString() in allowedValues)
  }

  override fun toString(): String = "EventField($name)"
}

object EventFields {
  fun String(name: String, description: String? = null): EventField<String> = EventField(name, "string", description)
  fun String(name: String, allowedValues: List<String>, description: String? = null): EventField<String> =
    EventField(name, "string", description, allowedValues = allowedValues)
  fun StringValidatedByCustomRule(name: String, customRuleId: String, description: String? = null): EventField<String> =
    EventField(name, "string", description, customRuleId = customRuleId)
  fun Int(name: String, description: String? = null): EventField<Int> = EventField(name, "int", description)
  fun Long(name: String, description: String? = null): EventField<Long> = EventField(name, "long", description)
  fun Float(name: String, description: String? = null): EventField<Float> = EventField(name, "float", description)
  fun Boolean(name: String, description: String? = null): EventField<Boolean> = EventField(name, "boolean", description)
}

/** An event of a group, with its fields in order. */
class EventId(val group: EventLogGroup, val eventId: String, val description: String?, val fields: List<EventField<*>>) {
  override fun toString(): String = "EventId(${group.id}.$eventId)"
}

/** A group of usage-statistics events. */
class EventLogGroup(
  val id: String,
  val version: Int,
  val eventsType: Type = Type.COUNTER,
  val description: String? = null,
) {
  enum class Type { COUNTER, STATE }

  private val registered = mutableListOf<EventId>()
  val events: List<EventId> get() = registered.toList()

  private fun add(e: EventId): EventId {
    require(registered.none { it.eventId == e.eventId }) { "Event ${e.eventId} is already in group $id" }
    registered.add(e)
    return e
  }

  fun registerEvent(eventId: String, eventDescription: String? = null): EventId =
    add(EventId(this, eventId, eventDescription, emptyList()))

  fun registerEvent(eventId: String, field: EventField<*>, eventDescription: String? = null): EventId =
    add(EventId(this, eventId, eventDescription, listOf(field)))

  fun registerEvent(eventId: String, field1: EventField<*>, field2: EventField<*>, eventDescription: String? = null): EventId =
    add(EventId(this, eventId, eventDescription, listOf(field1, field2)))

  fun registerVarargEvent(eventId: String, eventDescription: String?, vararg fields: EventField<*>): EventId =
    add(EventId(this, eventId, eventDescription, fields.toList()))

  fun registerVarargEvent(eventId: String, vararg fields: EventField<*>): EventId =
    add(EventId(this, eventId, null, fields.toList()))

  override fun toString(): String = "EventLogGroup($id, v$version)"
}
