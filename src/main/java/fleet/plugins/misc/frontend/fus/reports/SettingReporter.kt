/*
 * Logs one event per setting from a JetBrains plugin, carrying its key, a string form of its value
 * and whether that value equals the default. The value is the first result of the settings
 * hierarchy query, or the default when that result is absent.
 */
package fleet.plugins.misc.frontend.fus.reports

import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.common.logVararg
import fleet.common.fus.StateReporter
import fleet.common.fus.StateReporterType
import fleet.common.fus.validation.isFromJetbrainsPlugin
import fleet.common.settings.querySettingsHierarchy
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.ValidationRule
import fleet.frontend.settings.SettingsEntity
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialKind

class SettingReporter : StateReporter {
  override val type: StateReporterType = StateReporterType.Project

  override suspend fun report() = SettingsEntity.all().filter { ValidationRule.isFromJetbrainsPlugin(it) }.forEach { settingEntity ->
    val setting = settingEntity.setting
    val settingKey = setting.key
    // firstOrNull gives null for an empty result, and the elvis then falls back to the default.
    val value: Any? = setting.querySettingsHierarchy().firstOrNull() ?: setting.defaultValue
    // Only values that are safe to report are sent: custom reporter output, booleans, exact/enum/primitive values
    val reportedValue: String = settingEntity.reporter?.reportValue(value)
                            ?: when {
                              // Checked before the generic primitive case, so booleans use
                              // toString; a non-Boolean value here yields null and the setting is
                              // skipped.
                              setting.kSerializer.descriptor.kind == PrimitiveKind.BOOLEAN -> (value as? Boolean)?.toString()
                              // An exact-value schema, an enum or any other primitive kind is sent
                              // in serialized form; any other kind yields null and nothing is
                              // logged.
                              setting.configSchemaAnnotation is ConfigSchema.ExactValue ||
                              setting.kSerializer.descriptor.kind == SerialKind.ENUM ||
                              setting.kSerializer.descriptor.kind is PrimitiveKind -> setting.serializedValue(value)
                              else -> null
                            } ?: return@forEach
    SettingEvent.logVararg(
      FieldValue(NameField, settingKey),
      FieldValue(ValueField, reportedValue),
      FieldValue(IsDefaultField, value == setting.defaultValue),
    )
  }

  override val group: EventLogGroup
    get() = EventGroup
}
