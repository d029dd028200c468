/*
 * Checks theme values against the allowed theme ids before reporting and declares a string event
 * field limited to those ids.
 */
package fleet.plugins.misc.frontend.settings

import com.jetbrains.fus.reporting.schema.EventField
import com.jetbrains.fus.reporting.schema.EventFields
import fleet.frontend.fus.SettingsReporter

class ThemeSettingsReporter internal constructor() : SettingsReporter {
  /**
   * Evaluated once on first access and then reused by both methods.
   */
  private val allowedValues: List<String> by lazy(ThemeAllowedValues)

  override fun isAllowedToReport(value: String): Boolean {
    return allowedValues.contains(value)
  }

  fun createValueField(name: String, description: String): EventField<*> {
    return EventFields.String(
      name,
      allowedValues,
      description
    )
  }
}
