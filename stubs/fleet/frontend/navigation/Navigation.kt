// Stand-in for the host IDE (not the host itself): context files, navigation data keys and opening view locations.
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.kernel.change
import fleet.navigation.common.api.ViewLocation
import noria.model.ActionContext
import noria.model.DataKey

/** A file an action works on (selected in the files tree, or the file of the editor). */
data class ContextFile(val fileAddress: FileAddress)

/**
 * What a navigation action opens: [f] gives the locations for a context; [navigationProcessName] names
 * the process for the indexing dialog; [requireSmartMode] says it needs finished indexing.
 */
class NavigationData(
  val navigationProcessName: String,
  val requireSmartMode: Boolean = false,
  val f: suspend (ActionContext) -> List<ViewLocation<*>>,
)

object NavigationDataKeys {
  val navigationData: DataKey<NavigationData> = DataKey("navigationData")

  /** The files an action works on. */
  val contextFiles: DataKey<List<ContextFile>> = DataKey("contextFiles")
}

/** One opened location: what was opened, with which options, in which window. */
data class OpenedViewEntity(override val eid: EID) : Entity {
  val location: ViewLocation<*> by LocationAttr
  val opts: ShowOpts by OptsAttr
  val window: WindowEntity? by WindowAttr

  companion object : EntityType<OpenedViewEntity>(OpenedViewEntity::class, ::OpenedViewEntity) {
    val LocationAttr = requiredTransient<ViewLocation<*>>("location")
    val OptsAttr = requiredTransient<ShowOpts>("opts")
    val WindowAttr = optionalTransient<WindowEntity>("window")
  }
}

/**
 * Opens this location as [opts] say: records it on the window the options name (else the last focused
 * one), and returns the record.
 */
suspend fun ViewLocation<*>.navigate(opts: ShowOpts): OpenedViewEntity {
  val location = this
  val window = opts.window ?: opts.targetWindow ?: opts.holder ?: lastFocusedWindow()
  return change {
    new(OpenedViewEntity) {
      it[OpenedViewEntity.LocationAttr] = location
      it[OpenedViewEntity.OptsAttr] = opts
      if (window != null) it[OpenedViewEntity.WindowAttr] = window
    }
  }
}
