/*
 * Renders settings registrations into a NoriaRuntime tree and asserts on the widgets: checkboxes
 * with details in the secondary text color, drop-downs with custom labels, and the link to edit in
 * settings.json. Every write goes to the workspace location w. writes polls
 * querySettingsInLocation for up to five seconds because the write from a click lands
 * asynchronously. dropDown returns the setting's name, its current label and the variant labels,
 * in that order.
 */
package fleet.plugins.misc.frontend

import fleet.common.document.autoSaveSettingKey
import fleet.common.settings.*
import fleet.compose.foundation.text.availableFontFamilies
import fleet.compose.theme.Theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.FleetFrontendSettingsKeys as K
import fleet.frontend.editor.EditorRenderingSettingsKeys as R
import fleet.frontend.editor.SharedEditorSettingsKeys as S
import fleet.frontend.keymap.keymapEditorViewTypeId
import fleet.frontend.navigation.OpenedViewEntity
import fleet.frontend.settings.settingRegistration
import fleet.frontend.theme.*
import fleet.kernel.plugins.Host
import fleet.kernel.waitFor
import fleet.plugins.misc.frontend.settings.editInJsonLink
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import noria.NoriaRuntime
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class SettingsScreenTest {
  private val loc = SettingsFileLocation.workspace("w")
  /**
   * Host.current is the host loaded by the test; each call renders a fresh tree.
   */
  private fun draw(key: SettingsKey<*>) = NoriaRuntime().render { Host.current.contributionScope.settingRegistration(key)!!.render(this, loc) }
  private suspend fun <T> writes(key: SettingsKey<T>, v: T) = withTimeout(5000) { waitFor { querySettingsInLocation(loc, key) == v } }

  // name, current label, variants
  private fun dropDown(key: SettingsKey<*>): List<Any?> = draw(key).let { r ->
    listOf(r.findByKind("Text")!!.text, r.findByKind("DropDown")!!.text, r.findAll("DropDownItem").map { it.text })
  }

  @Test
  fun `checkbox with details, a click writes the other value`() = runBlocking {
    loadPlugin()
    // Sets fusAllowedKey to true so it starts selected like the other two.
    changeInLocation(K.fusAllowedKey, loc, true)
    for ((key, name, details) in listOf(
      Triple(K.safeQuitting, "Warn before quitting", "When enabled, hold"),
      Triple(K.fusAllowedKey, "Send usage statistics", "Help improve the product"),
      Triple(S.autoDetectIndentation, "Automatically detect indentation based on file content", "Overrides tab size"))) {
      val root = draw(key)
      val box = root.findByKind("Checkbox")!!
      assertEquals(name, box.text)
      assertEquals(true, box.selected)
      val text = root.findByText(details, "Text", false)!!
      // The details use the theme's secondary text color and are the last text in the tree.
      assertEquals(Theme.Default[ThemeKeys.textSecondary], text.props["color"])
      assertEquals(text.text, root.texts().last())
      // Clicking the selected box writes false to w.
      box.click()
      writes(key, false)
    }
    // The click touches only the workspace location; the user file stays unset.
    assertFalse(isSetInLocation(SettingsFileLocation.User, K.safeQuitting))
  }

  @Test
  fun `drop-downs with custom mapping, choosing writes the value`() = runBlocking {
    loadPlugin()
    installBuiltInThemes()
    installTheme("mine", "Mine", dark = true)
    changeInLocation(K.theme, loc, "light")
    // Theme ids map to labels: light shows as Light, and the installed mine appears as Mine.
    assertEquals(listOf("Theme", "Light", listOf("Dark", "Light", "Mine")), dropDown(K.theme))
    assertEquals(listOf("Keymap", "Default", listOf("Default", "Classic", "VS Code", "Sublime Text")), dropDown(K.keymap))
    // The keymap row's ghost button opens the keymap editor view.
    draw(K.keymap).findByKind("GhostButton")!!.click()
    withTimeout(5000) { waitFor { OpenedViewEntity.all().any { it.location.viewTypeId == keymapEditorViewTypeId } } }
    val w = dropDown(R.fontWeight)
    // w[2] is the variant list; its first and last labels and its size of ten are checked.
    assertEquals(listOf("Font weight", "Normal (Regular)", "Thin", "Extra Black (Ultra-Black)", 10), w.take(2) + (w[2] as List<*>).let { listOf(it.first(), it.last(), it.size) })
    assertEquals(availableFontFamilies(), dropDown(R.fontFamily)[2])
    draw(K.theme).findByText("Mine", "DropDownItem")!!.click()
    writes(K.theme, "mine")
  }

  @Test
  fun `no presentable name, a value missing from the mapping`() = runBlocking {
    loadPlugin()
    // This key has no presentable name, yet the title reads Auto save and the variants appear as
    // Off, OnFocus and AfterDelay.
    assertEquals(listOf("Auto save", "OnFocus", listOf("Off", "OnFocus", "AfterDelay")), dropDown(autoSaveSettingKey))
    // No theme is set in w in this test, so the label falls back to <not_selected>.
    assertEquals("<not_selected>", dropDown(K.theme)[1])
    // 450 is not one of the mapped weights, so its label falls back the same way.
    changeInLocation(R.fontWeight, loc, 450)
    assertEquals("<not_selected>", dropDown(R.fontWeight)[1])
  }

  @Test
  fun `edit in settings json link`() {
    loadPlugin()
    var clicks = 0
    // Each call renders a new link with the given enabled flag; clicks counts callbacks.
    val link = { on: Boolean -> NoriaRuntime().render { editInJsonLink(K.keymap, TextMatching.None, on) { clicks++ } }.findByText("Edit in settings.json", "Link")!! }
    assertEquals("keymap", link(true).tooltip)
    // A click returns true and calls back only when the link is enabled, so the callback runs once
    // in total.
    assertTrue(link(true).click())
    assertFalse(link(false).click())
    assertEquals(1, clicks)
  }
}
