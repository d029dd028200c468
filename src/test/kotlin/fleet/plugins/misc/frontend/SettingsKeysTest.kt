/*
 * Checks how the plug-in registers settings keys in its contribution scope: presentable names,
 * groups, aliases, value reporters, option names, on-screen visibility, priorities and validation
 * schemas. Each test loads a fresh plug-in with loadPlugin and reads registrations back through
 * settingRegistration. The snapshot test shows that some keys are registered only when the
 * fleet.snapshot system property is true at load time.
 */
package fleet.plugins.misc.frontend

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.compose.foundation.text.availableFontFamilies
import fleet.frontend.FleetFrontendSettingsKeys as K
import fleet.frontend.editor.EditorRenderingSettingsKeys as R
import fleet.frontend.editor.EditorSettingsKeys as E
import fleet.frontend.editor.SharedEditorSettingsKeys as S
import fleet.frontend.settings.*
import fleet.plugins.misc.frontend.settings.*
import fleet.schema.common.api.SchemaValidationResult
import fleet.schema.common.api.configSchemaOf
import noria.windowManagement.extensions.RenderApis
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class SettingsKeysTest {
  @Test
  fun `keys registered with names, groups, aliases, reporters and renderers`() {
    val scope = loadPlugin().contributionScope
    // The non-null assertion means every key passed here must be registered.
    val reg = { k: SettingsKey<*> -> scope.settingRegistration(k)!! }
    assertEquals(Triple("Enable soft wraps", SettingsGroups.editorAppearance, listOf("Word wraps")), reg(E.softWrapEnabled).let { Triple(it.presentableName, it.group, it.aliases) })
    assertEquals("Enable caret blinking" to SettingsGroups.editorCaret, reg(R.caretBlinkingEnabled).let { it.presentableName to it.group })
    assertEquals(Triple("Line height", SettingsGroups.editorFont, AllowedFloatReporter), reg(R.lineSpacing).let { Triple(it.presentableName, it.group, it.reporter) })
    assertEquals("Tab size" to AllowedIntReporter, reg(S.tabSize).let { it.presentableName to it.reporter })
    // optionsNames is a function of the settings file location; the values of its map are the
    // display names.
    val weights = reg(R.fontWeight).optionsNames!!(SettingsFileLocation.User).values
    // Ten weights, with Thin first and the extra-black name last.
    assertEquals(listOf(10, "Thin", "Extra Black (Ultra-Black)"), listOf(weights.size, weights.first(), weights.last()))
    // safeQuitting also has priority -1000, the alias Warn on exit, and its own renderer.
    with(reg(K.safeQuitting)) { assertEquals(listOf("Warn before quitting", SettingsGroups.applicationWindow, -1000, listOf("Warn on exit"), true), listOf(presentableName, group, scope.settingPriority(key), aliases, renderer != null)) }
    assertEquals("Adjust indentation on typing", reg(K.enableIndenter).presentableName)
    // Of these four keys, only soft wrap is shown on screen.
    assertEquals(listOf(true, false, false, false), listOf(E.softWrapEnabled, K.useSystemFileDialog, pluginRoots, keyboardNavigationKeyKind).map { reg(it).isShownOnScreen })
  }

  @Test
  fun `snapshot-only keys`() {
    // The property must be set before loading and is cleared in finally so later loads see it
    // unset.
    System.setProperty("fleet.snapshot", "true")
    try { assertEquals("Enable experimental Focus features", loadPlugin().contributionScope.settingRegistration(FocusFeaturesEnabled)?.presentableName) }
    finally { System.clearProperty("fleet.snapshot") }
    // Without the property, this snapshot key has no registration.
    assertNull(loadPlugin().contributionScope.settingRegistration(markdownPreviewFormatting))
  }

  @Test
  fun `priorities by group order, a key outside its group fails`() {
    val scope = loadPlugin().contributionScope
    // fusAllowedKey has priority 100.
    assertEquals(100, scope.settingPriority(K.fusAllowedKey))
    // listed 100, 95, 90, 85; font weight unlisted (0)
    assertEquals(listOf("Font", "Font size", "Line height", "Enable ligatures", "Font weight"),
                 scope.settingsOfGroup(SettingsGroups.editorFont).map { it.presentableName })
    // Ordering a group with a key from another group throws IllegalArgumentException naming the
    // key and the group.
    assertEquals("SettingsKey editor.softWrap is not inside the group Editor Font", assertThrows(IllegalArgumentException::class.java) {
      scope.settings { propertiesOrderForGroup(SettingsGroups.editorFont, listOf(R.fontSize, E.softWrapEnabled)) }
    }.message)
  }

  @Test
  fun `font family and rendering API schemas`() {
    val scope = loadPlugin().contributionScope
    val font = scope.configSchemaOf(R.fontFamily)!!
    // a machine without fonts has no family to accept
    availableFontFamilies().firstOrNull()?.let { assertEquals(SchemaValidationResult.valid(), font.validate(it)) }
    assertEquals(SchemaValidationResult.invalid("No font family with name No Such Font 42"), font.validate("No Such Font 42"))
    // The rendering-API schema accepts a name exactly when the current platform lists it as
    // available.
    val api = scope.configSchemaOf(K.preferredRenderingApi)!!
    val ok = RenderApis.availableForCurrentPlatform().map { it.name }
    // An unknown name, Glide, is checked alongside the known variants, and each name is passed as
    // the assertion message so a failure shows which one broke.
    for (n in RenderApis.knownVariants.map { it.name } + "Glide") assertEquals(n in ok, api.validate(n).isValid, n)
  }
}
