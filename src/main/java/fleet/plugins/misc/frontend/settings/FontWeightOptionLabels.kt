/*
 * Supplies option labels for the font weight setting and returns the same mapping whatever
 * location is passed.
 */
package fleet.plugins.misc.frontend.settings

internal class FontWeightOptionLabels(private val valueToLabelMapping: Map<Int, String>) : (fleet.common.settings.SettingsFileLocation) -> Map<Any, String> {
  /**
   * The unchecked cast is needed because the callback type requires Any keys, while the keys
   * themselves stay Int.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(location: fleet.common.settings.SettingsFileLocation): Map<Any, String> {
    return valueToLabelMapping as Map<Any, String>
  }
}
