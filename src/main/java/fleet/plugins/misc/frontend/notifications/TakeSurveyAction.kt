package fleet.plugins.misc.frontend.notifications

import fleet.util.Os
import noria.ui.events.HandlerScope
import noria.windowManagement.api.WindowManager
import noria.windowManagement.extensions.openUrl

/** Opens the follow-up survey with the given score and the current OS, then closes the popup. */
internal class TakeSurveyAction(private val windowManager: WindowManager,
                                private val givenScore: Int?,
                                private val closePopupCallback: () -> Unit) : Function1<HandlerScope, Unit> {
  override fun invoke(handlerScope: HandlerScope) {
    // A null score appears in the query as the text "null". The OS name is the enum constant name.
    windowManager.openUrl("https://surveys.example/s3/fleet-follow-up-survey?score=$givenScore&os=${Os.INSTANCE.type.name}")
    // The popup closes only after openUrl returns, so an exception from openUrl leaves the popup
    // open.
    closePopupCallback()
  }
}
