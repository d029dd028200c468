/*
 * Validates a reported setting name by finding the settings entity keyed by that name, and accepts
 * it only if the setting comes from a JetBrains plugin.
 */
package fleet.plugins.misc.frontend.fus.reports

import com.jetbrains.rhizomedb.entity
import fleet.common.fus.validation.isFromJetbrainsPlugin
import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule
import fleet.frontend.settings.SettingsEntity

@Suppress("UNUSED")
class SettingNameCustomValidator : ValidationRule {
  override fun validate(data: String, context: EventContext): ValidationResult {
    // A name with no matching entity is rejected before the plugin check runs.
    val setting: SettingsEntity = entity(SettingsEntity.keyAttr, data) ?: return ValidationResult.REJECTED

    return if (ValidationRule.isFromJetbrainsPlugin(setting)) ValidationResult.ACCEPTED else ValidationResult.REJECTED
  }

  companion object {
    val RULE_ID = "fleet.setting.name"
  }
}
