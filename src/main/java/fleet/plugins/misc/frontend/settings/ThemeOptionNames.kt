/*
 * Builds the theme id-to-name option labels.
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.settings.SettingsFileLocation
import fleet.frontend.theme.ThemeEntity

internal object ThemeOptionNames : Function1<SettingsFileLocation, Map<Any, String>> {
  override fun invoke(location: SettingsFileLocation): Map<Any, String> {
    // compareBy breaks ties left to right across the three keys; associate keeps that order, and a
    // repeated id keeps the later name.
    return ThemeEntity.all()
      .sortedWith(compareBy(ThemeSortKeyFirst, ThemeSortKeySecond, ThemeSortKeyThird))
      .associate { it.themeId.id to it.name }
  }
}
