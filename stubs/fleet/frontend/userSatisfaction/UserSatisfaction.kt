// Stand-in for the host IDE (not the host itself): the user-satisfaction survey settings of this frontend.
package fleet.frontend.userSatisfaction

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

enum class UserSatisfactionSurveyMode { None, NPS, CSAT }

data class UserSatisfactionSurveySettingsEntity(override val eid: EID) : Entity {
  val mode: UserSatisfactionSurveyMode by ModeAttr

  companion object : EntityType<UserSatisfactionSurveySettingsEntity>(UserSatisfactionSurveySettingsEntity::class, ::UserSatisfactionSurveySettingsEntity) {
    val ModeAttr = requiredTransient<UserSatisfactionSurveyMode>("mode")
  }
}
