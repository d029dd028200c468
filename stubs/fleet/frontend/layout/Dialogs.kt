// Stand-in for the host IDE (not the host itself): dialogs shown in a window's layout, and alert dialogs that wait for an answer.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.get
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import noria.ui.components.AlertDialogAction
import noria.ui.components.DialogFocusPolicy

enum class CloseOn { CANCEL, CLICK_OUTSIDE, FOCUS_LOST }

data class DialogKey<E : Entity>(val id: String)

/** A dialog shown in a layout, drawn by the renderer registered for its key. */
data class ShownDialog<E : Entity>(override val eid: EID) : Entity {
  val key: DialogKey<*> by KeyAttr
  val layout: LayoutEntity by LayoutAttr
  val closeOn: Set<CloseOn> by CloseOnAttr
  val focusPolicy: DialogFocusPolicy by FocusPolicyAttr

  @Suppress("UNCHECKED_CAST")
  val userEntity: E get() = this[UserEntityAttr] as E

  companion object : EntityType<ShownDialog<*>>(ShownDialog::class, { ShownDialog<Entity>(it) }) {
    val KeyAttr = requiredTransient<DialogKey<*>>("key")
    val UserEntityAttr = requiredTransient<Entity>("userEntity")
    val LayoutAttr = requiredTransient<LayoutEntity>("layout")
    val CloseOnAttr = requiredTransient<Set<CloseOn>>("closeOn")
    val FocusPolicyAttr = requiredTransient<DialogFocusPolicy>("focusPolicy")
  }
}

fun <E : Entity> ChangeScope.showDialog(
  layout: LayoutEntity,
  key: DialogKey<E>,
  userEntity: E,
  closeOn: Set<CloseOn>,
  focusPolicy: DialogFocusPolicy,
): ShownDialog<E> = ShownDialog<E>(new(ShownDialog) {
  it[ShownDialog.KeyAttr] = key
  it[ShownDialog.UserEntityAttr] = userEntity
  it[ShownDialog.LayoutAttr] = layout
  it[ShownDialog.CloseOnAttr] = closeOn.toSet()
  it[ShownDialog.FocusPolicyAttr] = focusPolicy
}.eid)

/** The dialogs shown under [key], in every window. */
fun <E : Entity> shownDialogs(key: DialogKey<E>): List<ShownDialog<E>> = synchronized(DB) {
  ShownDialog.all().filter { it.key == key }.map { ShownDialog<E>(it.eid) }
}

/** An alert dialog on screen: it waits until its caller or a test calls [answer]. */
class AlertDialogRequest(val title: String, val body: String, val window: WindowEntity?, val buttons: List<AlertDialogAction>) {
  internal val result = CompletableDeferred<AlertDialogAction>()

  fun answer(button: AlertDialogAction) {
    require(button in buttons) { "$button is not a button of this dialog" }
    AlertDialogs.shown.update { it - this }
    result.complete(button)
  }
}

object AlertDialogs {
  val shown = MutableStateFlow<List<AlertDialogRequest>>(emptyList())
}

/** Shows an alert dialog and suspends until one of its buttons is chosen; returns that button. */
suspend fun showAlertDialog(
  title: String,
  body: String,
  windowEntity: WindowEntity?,
  buttons: Array<AlertDialogAction>,
): AlertDialogAction {
  val request = AlertDialogRequest(title, body, windowEntity, buttons.toList())
  AlertDialogs.shown.update { it + request }
  try {
    return request.result.await()
  } finally {
    AlertDialogs.shown.update { it - request }
  }
}
