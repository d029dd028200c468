package fleet.plugins.misc.frontend.fus.reports

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.frontend.settings.SettingsEntity
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.elementNames
import kotlinx.serialization.json.Json

/**
 * The state group of the settings report: one event per reported setting, with its name, value and
 * whether the value is the default. Name and value are checked by the two custom validators.
 */
val EventGroup = EventLogGroup("fleet.settings", 1, EventLogGroup.Type.STATE, "Settings of the vendor's plug-ins")
val NameField = EventFields.StringValidatedByCustomRule("name", SettingNameCustomValidator.RULE_ID, "Setting key")
val ValueField = EventFields.StringValidatedByCustomRule("value", SettingValueCustomValidator.RULE_ID, "Setting value")
val IsDefaultField = EventFields.Boolean("is_default", "Whether the value is the default one")
val SettingEvent = EventGroup.registerVarargEvent("setting", "Value of a setting", NameField, ValueField, IsDefaultField)

/**
 * Whether [data] is a value that SettingReporter may report for [setting]: one its custom reporter
 * allows, else one of its exact values, enum entries, or a primitive value as settings.json writes it
 * (a string only as an exact value).
 */
fun isAllowedValue(setting: SettingsEntity, data: String): Boolean {
  // A custom reporter decides on its own, and the schema and serializer checks are skipped for it.
  setting.reporter?.let { return it.isAllowedToReport(data) }
  val key = setting.setting
  val schema = key.configSchemaAnnotation
  val descriptor = key.kSerializer.descriptor
  return when {
    // The ExactValue schema is checked before the serializer kind, so it takes precedence for
    // enums and primitives too.
    schema is ConfigSchema.ExactValue -> data in schema.allowedValues
    descriptor.kind == SerialKind.ENUM -> data in descriptor.elementNames
    // The value must decode as JSON with the key's serializer. For a Boolean key, "true" passes
    // and "yes" fails.
    descriptor.kind is PrimitiveKind -> runCatching { Json.decodeFromString(key.kSerializer, data) }.isSuccess
    else -> false
  }
}
