// Stand-in for the host IDE (not the host itself): the schema of a setting's values in settings.json.
package fleet.schema.protocol

import fleet.schema.common.api.SchemaValidationResult

/** What values a setting accepts. */
sealed class ConfigSchema {
  abstract fun validate(value: Any?): SchemaValidationResult

  /** Only these exact values. */
  data class ExactValue(val allowedValues: Set<String>) : ConfigSchema() {
    override fun validate(value: Any?): SchemaValidationResult =
      if (value?.toString() in allowedValues) SchemaValidationResult.valid()
      else SchemaValidationResult.invalid("Value $value is not one of ${allowedValues.joinToString(", ")}")
  }

  /** Values that a validator function accepts. */
  class Custom(private val validator: (Any?) -> SchemaValidationResult) : ConfigSchema() {
    override fun validate(value: Any?): SchemaValidationResult = validator(value)
  }
}
