/*
 * Allows render API setting values to be reported only when they match a known variant name, and
 * builds a string event field limited to those names.
 */
package fleet.plugins.misc.frontend.settings

import com.jetbrains.fus.reporting.schema.EventField
import com.jetbrains.fus.reporting.schema.EventFields
import fleet.frontend.fus.SettingsReporter

internal class RenderApiVariantReporter : SettingsReporter {

  /**
   * The object serves as the lazy initializer, so names are fetched once, on first access.
   */
  private val allowedValues: List<String> by lazy(
    KnownRenderApiVariants
  )

  override fun isAllowedToReport(value: String): Boolean = value in allowedValues

  fun createValueField(name: String, description: String): EventField<*> = EventFields.String(
    name,
    allowedValues,
    description,
  )
}
