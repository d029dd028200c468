// Stand-in for the host IDE (not the host itself): the UI themes installed in the host.
package fleet.frontend.theme

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.kernel.change

/** The id of a theme (the value of the theme setting). */
data class ThemeId(val id: String)

/** The theme value that follows the OS's light or dark mode. */
val SYNC_WITH_OS: ThemeId = ThemeId("sync-with-os")

/** An installed theme. */
data class ThemeEntity(override val eid: EID) : Entity {
  val themeId: ThemeId by ThemeIdAttr
  val name: String by NameAttr
  val isDark: Boolean by IsDarkAttr
  /** Whether the host ships it (not from a plug-in). */
  val isBuiltIn: Boolean by IsBuiltInAttr

  companion object : EntityType<ThemeEntity>(ThemeEntity::class, ::ThemeEntity) {
    val ThemeIdAttr = requiredTransient<ThemeId>("theme.id")
    val NameAttr = requiredTransient<String>("theme.name")
    val IsDarkAttr = requiredTransient<Boolean>("theme.dark")
    val IsBuiltInAttr = requiredTransient<Boolean>("theme.builtIn")
  }
}

/** The ids of the installed themes. */
fun allThemesIds(): List<ThemeId> = ThemeEntity.all().map { it.themeId }

/** Installs a theme. */
suspend fun installTheme(id: String, name: String, dark: Boolean, builtIn: Boolean = false): ThemeEntity = change {
  new(ThemeEntity) {
    it[ThemeEntity.ThemeIdAttr] = ThemeId(id)
    it[ThemeEntity.NameAttr] = name
    it[ThemeEntity.IsDarkAttr] = dark
    it[ThemeEntity.IsBuiltInAttr] = builtIn
  }
}

/** Installs the themes the host ships with. */
suspend fun installBuiltInThemes() {
  installTheme("dark", "Dark", dark = true, builtIn = true)
  installTheme("light", "Light", dark = false, builtIn = true)
}
