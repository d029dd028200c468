/*
 * Rhizome entity for the NPS popup, whose one attribute is a callback taking a score or null.
 */
package fleet.plugins.misc.frontend.notifications

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/**
 * Popup NPS feedback notification.
 */
data class NPSSurveyPopupEntity(override val eid: Int) : Entity {
  val callback: (Int?) -> Unit by CallbackAttr

  companion object : EntityType<NPSSurveyPopupEntity>(NPSSurveyPopupEntity::class, ::NPSSurveyPopupEntity) {
    /**
     * Declared with requiredTransient under the attribute name "callback".
     */
    val CallbackAttr = requiredTransient<(Int?) -> Unit>("callback")
  }
}
