// Stand-in for the host IDE (not the host itself): this frontend's entity, its plug-in scope, internal mode and dialog renderers.
package fleet.frontend

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.ShownDialog
import fleet.kernel.plugins.ContributionKey
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Host
import fleet.kernel.plugins.PluginScope
import kotlinx.serialization.builtins.serializer
import noria.NoriaContext

/** This frontend: the product it presents and the ship (backend) it runs against. */
data class FrontendEntity(override val eid: EID) : Entity {
  val productName: String by ProductNameAttr
  val shipId: String by ShipIdAttr

  companion object : EntityType<FrontendEntity>(FrontendEntity::class, ::FrontendEntity) {
    val ProductNameAttr = requiredValue("productName", String.serializer())
    val ShipIdAttr = requiredValue("shipId", String.serializer())
  }
}

/** The plug-in scope of the plug-in being rendered: by default the one of the plug-in the stand-in host loaded. */
val LocalPluginScope: ProvidableCompositionLocal<PluginScope> = compositionLocalOf { Host.current.pluginScope }

@get:JvmName("getLocalPluginScopeLowercase")
val localPluginScope: ProvidableCompositionLocal<PluginScope> get() = LocalPluginScope

/** Internal mode of the IDE; off unless a test or the host turns it on. */
object InternalMode {
  @Volatile var enabled: Boolean = false
}

fun isInternalMode(): Boolean = InternalMode.enabled

/** How dialogs shown under [key] are drawn; [defaultEntity] gives the user entity of a dialog shown by key alone. */
class DialogRenderer<E : Entity>(
  val key: DialogKey<E>,
  val defaultEntity: ChangeScope.() -> E?,
  val render: NoriaContext.(ShownDialog<E>, LayoutEntity) -> Unit,
) {
  @Suppress("UNCHECKED_CAST")
  fun renderShown(context: NoriaContext, dialog: ShownDialog<*>) = context.render(dialog as ShownDialog<E>, dialog.layout)
}

val DialogRenderersKey = ContributionKey<DialogRenderer<*>>("dialog renderers")

fun <E : Entity> ContributionScope.dialogRenderer(
  key: DialogKey<E>,
  defaultEntity: ChangeScope.() -> E?,
  render: NoriaContext.(ShownDialog<E>, LayoutEntity) -> Unit,
) {
  register(DialogRenderersKey, DialogRenderer(key, defaultEntity, render))
}
