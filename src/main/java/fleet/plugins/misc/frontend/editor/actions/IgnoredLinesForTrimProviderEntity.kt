package fleet.plugins.misc.frontend.editor.actions

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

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
