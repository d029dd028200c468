/*
 * Supplies keymap option labels by turning the presentable keymap names into a map, the same for
 * every settings location.
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.settings.SettingsFileLocation
import fleet.frontend.keymap.allKeymapsWithPresentableNames

internal object KeymapOptionNames : Function1<SettingsFileLocation, Map<Any, String>> {
    override fun invoke(location: SettingsFileLocation): Map<Any, String> {
        return allKeymapsWithPresentableNames().toMap() as Map<Any, String>
    }
}
