// Stand-in for the host IDE (not the host itself): windows, their layout (split panels, tab groups, tabs) and focus.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.set
import fleet.common.document.EditorEntity
import kotlinx.serialization.builtins.serializer

enum class WindowType { Main, Auxiliary }

data class WindowEntity(override val eid: EID) : Entity {
  var focused: Boolean by FocusedAttr
  val kind: WindowType by KindAttr
  val layoutEntity: LayoutEntity by LayoutAttr
  val lastFocusedAt: Long? by LastFocusedAtAttr
  val id: EID get() = eid

  companion object : EntityType<WindowEntity>(WindowEntity::class, ::WindowEntity) {
    val FocusedAttr = requiredValue("focused", Boolean.serializer())
    val KindAttr = requiredTransient<WindowType>("kind")
    val LayoutAttr = requiredTransient<LayoutEntity>("layout")
    val LastFocusedAtAttr = optionalValue("lastFocusedAt", Long.serializer())
  }
}

/** The layout of a window; [focusedChild] is the panel that has the focus in it. */
data class LayoutEntity(override val eid: EID) : Entity {
  var focusedChild: Entity? by FocusedChildAttr

  companion object : EntityType<LayoutEntity>(LayoutEntity::class, ::LayoutEntity) {
    val FocusedChildAttr = optionalTransient<Entity>("focusedChild")
  }
}

data class SplitPanelEntity(override val eid: EID) : Entity {
  var active: TabGroupEntity? by ActiveAttr

  companion object : EntityType<SplitPanelEntity>(SplitPanelEntity::class, ::SplitPanelEntity) {
    val ActiveAttr = optionalTransient<TabGroupEntity>("activeTabGroup")
  }
}

data class TabGroupEntity(override val eid: EID) : Entity {
  var active: TabEntity? by ActiveAttr

  companion object : EntityType<TabGroupEntity>(TabGroupEntity::class, ::TabGroupEntity) {
    val ActiveAttr = optionalTransient<TabEntity>("activeTab")
  }
}

/** A tab; its view, once realized, says whether leaving it should save. */
data class TabEntity(override val eid: EID) : Entity {
  var view: RealizedView? by ViewAttr

  companion object : EntityType<TabEntity>(TabEntity::class, ::TabEntity) {
    val ViewAttr = optionalTransient<RealizedView>("view")
  }
}

/** A tab's view; [editor] is the editor it shows, if it shows one. */
data class RealizedView(val saveSensitive: Boolean, val editor: EditorEntity? = null)

fun realizedView(tab: TabEntity): RealizedView? = tab.view

fun WindowEntity.layout(): LayoutEntity = layoutEntity

fun ChangeScope.createWindow(kind: WindowType = WindowType.Main): WindowEntity {
  val layout = new(LayoutEntity)
  return new(WindowEntity) {
    it[WindowEntity.FocusedAttr] = false
    it[WindowEntity.KindAttr] = kind
    it[WindowEntity.LayoutAttr] = layout
  }
}

/** Gives the focus to [window] (none when null): the other windows lose it. */
fun ChangeScope.focusWindow(window: WindowEntity?) {
  WindowEntity.all().filter { it.focused && it != window }.forEach { it.focused = false }
  if (window != null) {
    window.focused = true
    window[WindowEntity.LastFocusedAtAttr] = System.nanoTime()
  }
}

/** The focused window, else the one focused last. */
fun lastFocusedWindow(): WindowEntity? = WindowEntity.all().let { windows ->
  windows.firstOrNull { it.focused } ?: windows.filter { it.lastFocusedAt != null }.maxByOrNull { it.lastFocusedAt!! }
}

fun lastFocusedWindowLayout(): LayoutEntity = (lastFocusedWindow() ?: error("No window has been focused")).layout()

/** Where and how a view is opened. */
data class ShowOpts(
  val preview: Boolean = false,
  val activateOnShow: Boolean = false,
  val targetTabGroup: Entity? = null,
  val targetWindow: WindowEntity? = null,
  val window: WindowEntity? = null,
  val holder: WindowEntity? = null,
  val openAsSecondary: Boolean = false,
  val setCurrent: Boolean = false,
  val maximizeEditor: Boolean = false,
)
