// Stand-in for the host IDE (not the host itself): facts about this machine and user that the dock puts in the coroutine context.
package fleet.dock.connectors

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Whether this process runs under Rosetta emulation; null while unknown. */
class UnderRosetta(val value: StateFlow<Boolean?>) : AbstractCoroutineContextElement(UnderRosetta) {
  companion object : CoroutineContext.Key<UnderRosetta>
}

fun isUnderRosetta(): CoroutineContext.Key<UnderRosetta> = UnderRosetta

/** The name of the user of this machine. */
class UserName(val value: String) : AbstractCoroutineContextElement(UserName) {
  companion object : CoroutineContext.Key<UserName>
}

val userName: CoroutineContext.Key<UserName> get() = UserName

/** When the survey notification was first shown on this machine, by any frontend; null before. */
class SurveyNotificationShownTimestamp(val value: MutableStateFlow<Long?> = MutableStateFlow(null)) :
  AbstractCoroutineContextElement(SurveyNotificationShownTimestamp) {
  companion object : CoroutineContext.Key<SurveyNotificationShownTimestamp>
}

val surveyNotificationShownTimestamp: CoroutineContext.Key<SurveyNotificationShownTimestamp> get() = SurveyNotificationShownTimestamp
