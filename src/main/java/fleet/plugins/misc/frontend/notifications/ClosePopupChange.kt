package fleet.plugins.misc.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.delete
import fleet.frontend.layout.shownDialogs

/** Removes the survey popup showing [popupEntity], and the entity. */
internal fun ChangeScope.closePopupChange(popupEntity: NPSSurveyPopupEntity) {
  // The shown dialogs are deleted before the entity they point to.
  shownDialogs(NPSSurveyPopupDialogKey).filter { it.userEntity == popupEntity }.forEach { it.delete() }
  popupEntity.delete()
}
