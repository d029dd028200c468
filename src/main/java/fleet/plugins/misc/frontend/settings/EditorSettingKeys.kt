/*
 * Registers a schema for the editor font family key and then the editor settings registration; the
 * schema accepts only a font family name that is installed.
 */
package fleet.plugins.misc.frontend.settings

import fleet.compose.foundation.text.availableFontFamilies
import fleet.frontend.editor.schema.FontFamilyEditorRenderingKeyKind
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.schema.common.api.SchemaValidationResult
import fleet.schema.common.api.configSchema
import kotlinx.serialization.builtins.serializer

fun ContributionScope.editorSettingsKeysExt() {
    configSchema(FontFamilyEditorRenderingKeyKind, String.serializer()) { fontFamilyName ->
        val availableFontFamilies = availableFontFamilies()
        if (fontFamilyName in availableFontFamilies)
            SchemaValidationResult.valid()
        else SchemaValidationResult.invalid("No font family with name $fontFamilyName")
    }

    settings(::EditorSettingsRegistration)
}
