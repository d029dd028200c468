// Stand-in for the host IDE (not the host itself): notification categories, notifications as entities, shared payload reporters.
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.set
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.ContributionKey
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import kotlinx.serialization.builtins.serializer
import noria.model.ActionContext

data class NotificationCategoryId(val id: String)

data class NotificationCategory(val id: NotificationCategoryId, val name: String)

/** The host's own category for notifications of no special kind. */
val commonCategory: NotificationCategory = NotificationCategory(NotificationCategoryId("common"), "Common")

@Suppress("EnumEntryName")
enum class NotificationIcon { info, success, warning, error }

/** What a notification's button or link gets when clicked. */
class NotificationActionScope(val actionContext: ActionContext)

sealed interface NotificationAction { val text: String }

class NotificationLinkExternal(override val text: String, val url: String) : NotificationAction

class NotificationButtonPrimary(override val text: String, val onClick: NotificationActionScope.() -> Unit) : NotificationAction

/** Anything a notification carries besides its text, for the code that reacts to it. */
interface NotificationPayload

data class NotificationEntity(override val eid: EID) : Entity {
  val category: NotificationCategoryId by CategoryAttr
  val title: String by TitleAttr
  val text: String? by TextAttr
  val icon: NotificationIcon by IconAttr
  val critical: Boolean by CriticalAttr
  val actions: List<NotificationAction> by ActionsAttr
  val payload: NotificationPayload? by PayloadAttr
  /** The editor it is shown on (a hint over its text), or null for the notification list. */
  val editor: EditorEntity? by EditorAttr

  companion object : EntityType<NotificationEntity>(NotificationEntity::class, ::NotificationEntity) {
    val CategoryAttr = requiredTransient<NotificationCategoryId>("category")
    val TitleAttr = requiredValue("title", String.serializer())
    val TextAttr = optionalValue("text", String.serializer())
    val IconAttr = requiredTransient<NotificationIcon>("icon")
    val CriticalAttr = requiredValue("critical", Boolean.serializer())
    val ActionsAttr = requiredTransient<List<NotificationAction>>("actions")
    val PayloadAttr = optionalTransient<NotificationPayload>("payload")
    val EditorAttr = optionalTransient<EditorEntity>("notificationEditor")
  }
}

fun ChangeScope.showNotification(
  category: NotificationCategory,
  title: String,
  icon: NotificationIcon = NotificationIcon.info,
  text: String? = null,
  critical: Boolean = false,
  vararg actions: NotificationAction,
  additionalActions: List<NotificationAction> = emptyList(),
  payload: NotificationPayload? = null,
): NotificationEntity = new(NotificationEntity) {
  it[NotificationEntity.CategoryAttr] = category.id
  it[NotificationEntity.TitleAttr] = title
  if (text != null) it[NotificationEntity.TextAttr] = text
  it[NotificationEntity.IconAttr] = icon
  it[NotificationEntity.CriticalAttr] = critical
  it[NotificationEntity.ActionsAttr] = actions.toList() + additionalActions
  if (payload != null) it[NotificationEntity.PayloadAttr] = payload
}

/** Shows [title] on [editor] (a hint over its text) rather than in the notification list. */
fun ChangeScope.showEditorNotification(editor: EditorEntity, title: String, icon: NotificationIcon = NotificationIcon.error): NotificationEntity =
  showNotification(commonCategory, title, icon).also { it[NotificationEntity.EditorAttr] = editor }

val NotificationCategoriesKey = ContributionKey<NotificationCategory>("notification categories")

fun ContributionScope.notificationCategory(category: NotificationCategory) {
  register(NotificationCategoriesKey, category)
}

/** Turns a payload that another side of the IDE shares into a notification of this frontend. */
interface SharedNotificationReporter<P : Entity> {
  suspend fun report(notification: P): NotificationEntity?
}

class SharedReporterRegistration<P : Entity>(val payloadType: EntityType<P>, val reporter: SharedNotificationReporter<P>)

val SharedNotificationReportersKey = ContributionKey<SharedReporterRegistration<*>>("shared notification reporters")

/** Registers [reporter]; the host hands it every payload of [payloadType] that is shared, once each. */
fun <P : Entity> ContributionScope.sharedNotificationReporter(payloadType: EntityType<P>, reporter: SharedNotificationReporter<P>) {
  register(SharedNotificationReportersKey, SharedReporterRegistration(payloadType, reporter))
  worker("shared notification reporter for $payloadType") {
    each(payloadType).launchOnEach { payload -> reporter.report(payload) }
  }
}
