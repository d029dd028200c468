/*
 * Sets up usage reporting for frontend settings: a state reporter, validation rules for setting
 * names and values, and a worker that launches fusControllerUpdate on every FusControllerApi
 * service for each value of the fusAllowedKey setting.
 */
package fleet.plugins.misc.frontend.fus

import fleet.api.FusControllerApi
import fleet.common.fus.stateReporter
import fleet.common.topology.each
import fleet.dock.connectors.fus.validationRule
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.settings.queryFrontendSettings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import fleet.plugins.misc.frontend.fus.reports.SettingNameCustomValidator
import fleet.plugins.misc.frontend.fus.reports.SettingReporter
import fleet.plugins.misc.frontend.fus.reports.SettingValueCustomValidator
import kotlinx.coroutines.flow.collectLatest

fun ContributionScope.frontendCustomSettingsUIFus() {
  stateReporter(SettingReporter())
  validationRule(SettingNameCustomValidator.RULE_ID, SettingNameCustomValidator())
  validationRule(SettingValueCustomValidator.RULE_ID, SettingValueCustomValidator())
  worker("send fusAllowedKey updates to FusApi") {
    // collectLatest cancels the block for an older value when a newer one arrives, so rapid
    // toggling ends with only the latest state being sent.
    query { queryFrontendSettings(FleetFrontendSettingsKeys.fusAllowedKey) }.asValuesFlow().collectLatest { state ->
      each(FusControllerApi).launchOnEach(fusControllerUpdate(state))
    }
  }
}
