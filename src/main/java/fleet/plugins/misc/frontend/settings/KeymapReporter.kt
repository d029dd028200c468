/*
 * Checks keymap values against an allowed list before usage reporting and builds a string event
 * field restricted to that same list.
 */
package fleet.plugins.misc.frontend.settings

import com.jetbrains.fus.reporting.schema.EventField
import com.jetbrains.fus.reporting.schema.EventFields
import fleet.frontend.fus.SettingsReporter

class KeymapReporter internal constructor() : SettingsReporter {
  /**
   * Computed once on first access, then cached and reused by both methods.
   */
  private val allowedValues: List<String> by lazy(KeymapAllowedValues)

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
