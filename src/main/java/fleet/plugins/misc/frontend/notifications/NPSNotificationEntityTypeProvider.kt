/*
 * Supplies a one-item entity type list holding NPSSurveyPopupEntity, rebuilt on each access.
 */
package fleet.plugins.misc.frontend.notifications

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object NPSNotificationEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType<*>>
    get() = listOf(NPSSurveyPopupEntity)
}
