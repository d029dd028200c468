// Stand-in for the host IDE (not the host itself): editor popups (anchored entities with a renderer) and the problems view state.
package fleet.frontend.editor.components

import androidx.compose.ui.unit.DpOffset
import andel.editor.Editor
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.set
import kotlinx.serialization.builtins.serializer
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.get
import fleet.common.document.Anchor
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.kernel.plugins.ContributionKey
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import noria.ClosureContext
import noria.NoriaContext
import noria.model.PopupFocusPolicy

/** A popup of an editor, anchored in its document. Creating one shows it; deleting it closes it. */
interface EditorPopupEntity : EditorComponentEntity, DocumentComponentEntity {
  val anchor: Anchor get() = this[anchorAttr]

  companion object : EntityType<EditorPopupEntity>(EditorPopupEntity::class, { EditorPopupEntityImpl(it) }) {
    val anchorAttr = requiredTransient<Anchor>("popupAnchor")
  }
}

private data class EditorPopupEntityImpl(override val eid: EID) : EditorPopupEntity

/** The open popups of an editor. */
fun popupsOf(editor: EditorEntity): List<EditorPopupEntity> =
  EditorPopupEntity.all().filter { it.editor == editor }

/** Closes every popup of the editor. */
fun ChangeScope.closeAllPopups(editor: EditorEntity) {
  popupsOf(editor).forEach { it.delete() }
}

/** What a popup renderer gives: where the popup goes and what it draws. */
class EditorPopup(
  val entity: Entity?,
  val focusPolicy: PopupFocusPolicy?,
  val offset: (ClosureContext.(DpOffset, BoundedOpenMap<Editor, Any>) -> DpOffset)?,
  val header: (NoriaContext.() -> Unit)?,
  val content: NoriaContext.() -> Unit,
) {
  /** Draws the popup (header, then content) into [context]. */
  fun render(context: NoriaContext) {
    header?.invoke(context)
    content(context)
  }
}

/** A popup shifted by [offset] from its anchor, drawing [content]. */
fun toEditorPopup(
  offset: ClosureContext.(DpOffset, BoundedOpenMap<Editor, Any>) -> DpOffset,
  content: NoriaContext.() -> Unit,
): EditorPopup = EditorPopup(null, null, offset, null, content)

/** The popup of this entity, with a header and content drawn for it. */
fun <E : Entity> E.toEditorPopup(
  pluginScope: PluginScope,
  focusPolicy: PopupFocusPolicy,
  header: NoriaContext.(E, PopupFocusPolicy) -> Unit,
  content: NoriaContext.(E) -> Unit,
): EditorPopup {
  val entity = this
  return EditorPopup(entity, focusPolicy, null, { header(entity, focusPolicy) }, { content(entity) })
}

/** A renderer of the popups of one entity type. */
class EditorPopupRendererContribution<E : Entity>(
  val type: EntityType<E>,
  val render: PluginScope.(E) -> EditorPopup,
) {
  fun renderPopup(pluginScope: PluginScope, eid: EID): EditorPopup = pluginScope.render(type.wrap(eid))
}

val EditorPopupRenderersKey = ContributionKey<EditorPopupRendererContribution<*>>("editorPopupRenderers")

// ---- problems view ----

/** The problems view of an editor (a mixin on the editor entity): open or closed. */
data class ProblemsViewEntity(override val eid: EID) : Entity {
  companion object : EntityType<ProblemsViewEntity>(ProblemsViewEntity::class, ::ProblemsViewEntity) {
    val OpenAttr = optionalValue("problemsViewOpen", Boolean.serializer())
  }
}

val EditorEntity.isProblemsViewOpen: Boolean get() = this[ProblemsViewEntity.OpenAttr] == true

/** Opens the editor's problems view (what the host's problems action does). */
fun EditorEntity.openProblemsView() {
  this[ProblemsViewEntity.OpenAttr] = true
}

fun EditorEntity.closeProblemsView() {
  this[ProblemsViewEntity.OpenAttr] = false
}

@JvmName("closeProblemsViewOf")
fun closeProblemsView(editor: EditorEntity) = editor.closeProblemsView()
