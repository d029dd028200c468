// Stand-in for the host IDE (not the host itself): registering the renderer of an editor popup entity type.
package fleet.frontend

import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.editor.components.EditorPopup
import com.jetbrains.rhizomedb.Entity
import fleet.frontend.editor.components.EditorPopupRendererContribution
import fleet.frontend.editor.components.EditorPopupRenderersKey
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

/** Registers how popups of [type] are drawn: the host renders each entity of the type with [render]. */
fun <E : Entity> ContributionScope.editorPopupRenderer(type: EntityType<E>, render: PluginScope.(E) -> EditorPopup) {
  register(EditorPopupRenderersKey, EditorPopupRendererContribution(type, render))
}
