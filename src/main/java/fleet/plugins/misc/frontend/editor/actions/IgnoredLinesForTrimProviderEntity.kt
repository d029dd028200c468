package fleet.plugins.misc.frontend.editor.actions

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.document.EditorEntity

/**
 * Holds an IgnoredLinesForTrimProvider in a required transient attribute, so every entity of this
 * type must have one.
 */
data class IgnoredLinesForTrimProviderEntity(override val eid: Int) : Entity {
  companion object : EntityType<IgnoredLinesForTrimProviderEntity>(IgnoredLinesForTrimProviderEntity::class, ::IgnoredLinesForTrimProviderEntity) {
    val ProviderAttr: Attributes.Required<IgnoredLinesForTrimProvider> = requiredTransient("ignoredLineRangesProvider")
  }
  val provider: IgnoredLinesForTrimProvider by IgnoredLinesForTrimProviderEntity.ProviderAttr
}

/**
 * Names the lines of an editor (0-based line number ranges) whose trailing spaces are kept on save.
 */
fun interface IgnoredLinesForTrimProvider {
  fun ignoredLineRanges(editorEntity: EditorEntity): List<IntRange>
}
