// Stand-in for the host IDE (not the host itself): config schemas that plug-ins register for settings keys, and their validation.
package fleet.schema.common.api

import fleet.common.settings.SettingsKey
import fleet.kernel.plugins.ContributionKey
import fleet.kernel.plugins.ContributionScope
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/** The outcome of validating a value against a schema. */
sealed class SchemaValidationResult {
  data object Valid : SchemaValidationResult()
  data class Invalid(val message: String) : SchemaValidationResult()

  val isValid: Boolean get() = this is Valid

  companion object {
    fun valid(): SchemaValidationResult = Valid
    fun invalid(message: String): SchemaValidationResult = Invalid(message)
  }
}

/** Accepts only the given values. */
class ExactValueValidator(val allowedValues: Set<String>)

/** A schema registered for a key: the type of its values and what values it accepts. */
class ConfigSchemaRegistration<T>(val key: SettingsKey<T>, val valueType: KSerializer<T>, val schema: ConfigSchema) {
  fun validate(value: T): SchemaValidationResult = schema.validate(value)

  /** Validates a value as written in settings.json. */
  fun validateJson(json: String): SchemaValidationResult {
    val value = try {
      Json.decodeFromString(valueType, json)
    }
    catch (e: Exception) {
      return SchemaValidationResult.invalid("Cannot read ${key.key}: ${e.message}")
    }
    return validate(value)
  }
}

val ConfigSchemasKey: ContributionKey<ConfigSchemaRegistration<*>> = ContributionKey("config schemas")

fun <T> ContributionScope.configSchema(key: SettingsKey<T>, valueType: KSerializer<T>, validator: ExactValueValidator) {
  register(ConfigSchemasKey, ConfigSchemaRegistration(key, valueType, ConfigSchema.ExactValue(validator.allowedValues)))
}

@Suppress("UNCHECKED_CAST")
fun <T> ContributionScope.configSchema(key: SettingsKey<T>, valueType: KSerializer<T>, validator: (T) -> SchemaValidationResult) {
  register(ConfigSchemasKey, ConfigSchemaRegistration(key, valueType, ConfigSchema.Custom { validator(it as T) }))
}

/** The schema registered last for this key. */
@Suppress("UNCHECKED_CAST")
fun <T> ContributionScope.configSchemaOf(key: SettingsKey<T>): ConfigSchemaRegistration<T>? =
  contributions(ConfigSchemasKey).lastOrNull { it.key == key } as ConfigSchemaRegistration<T>?

/** Validates a value of the key against its registered schema; a key without schema takes any value. */
fun <T> ContributionScope.validateSetting(key: SettingsKey<T>, value: T): SchemaValidationResult =
  configSchemaOf(key)?.validate(value) ?: SchemaValidationResult.valid()
