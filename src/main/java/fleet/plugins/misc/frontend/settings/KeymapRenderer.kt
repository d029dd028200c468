/*
 * Renders the keymap setting as a dropdown bound to the keymap settings key at the given file
 * location, labelled with the presentable keymap names.
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.settings.SettingsFileLocation
import fleet.compose.theme.text.TextMatching
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.keymap.allKeymapsWithPresentableNames
import noria.NoriaContext
import noria.StateCell

internal object KeymapRenderer : Function4<NoriaContext, SettingsFileLocation, TextMatching.Matcher, StateCell<Any?>, Unit> {
    override fun invoke(context: NoriaContext, location: SettingsFileLocation, textMatcher: TextMatching.Matcher, cell: StateCell<Any?>) {
        // Rebuilt on every render, so the list reflects the keymaps available at that moment.
        val names = allKeymapsWithPresentableNames().toMap()

        context.dropDownListWithCustomMapping(
            FleetFrontendSettingsKeys.keymap,
            location,
            textMatcher,
            names,
        )
    }
}
