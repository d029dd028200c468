/*
 * Validates a reported setting value using the name field of the same event. The named setting
 * must exist and come from a JetBrains plugin, and the value must pass isAllowedValue.
 */
package fleet.plugins.misc.frontend.fus.reports

import com.jetbrains.rhizomedb.entity
import fleet.common.fus.validation.isFromJetbrainsPlugin
import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule
import fleet.frontend.settings.SettingsEntity

@Suppress("UNUSED")
class SettingValueCustomValidator : ValidationRule {
  override fun validate(data: String, context: EventContext): ValidationResult {
    // A missing or non-string name in the event data rejects the value.
    val settingKey = context.eventData[NameField.name] as? String ?: return ValidationResult.REJECTED
    val setting = entity(SettingsEntity.keyAttr, settingKey) ?: return ValidationResult.REJECTED

    if (!ValidationRule.isFromJetbrainsPlugin(setting)) return ValidationResult.REJECTED

    return if (isAllowedValue(setting, data)) ValidationResult.ACCEPTED else ValidationResult.REJECTED
  }

  companion object {
    val RULE_ID = "fleet.setting.value"
  }
}
