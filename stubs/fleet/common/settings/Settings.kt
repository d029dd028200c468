// Stand-in for the host IDE (not the host itself): settings keys and their values per settings file location, kept in memory.
package fleet.common.settings

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.set
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.currentSettingsScope
import fleet.kernel.change
import fleet.schema.common.api.configSchemaOf
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive

/** Where a settings file lives; the hierarchy reads them in this order (the first one set wins). */
enum class SettingsLocation { WORKSPACE, USER, LOCAL }

/** One settings file: a location kind and its name (e.g. the workspace it belongs to). */
data class SettingsFileLocation(val location: SettingsLocation, val name: String = location.name.lowercase()) {
  companion object {
    val User: SettingsFileLocation = SettingsFileLocation(SettingsLocation.USER)
    val Local: SettingsFileLocation = SettingsFileLocation(SettingsLocation.LOCAL)
    fun workspace(name: String): SettingsFileLocation = SettingsFileLocation(SettingsLocation.WORKSPACE, name)
  }
}

/**
 * A setting: its key (the name in settings.json), the serializer of its values, its default value and
 * the group it belongs to unless a registration puts it elsewhere (read it as `fleet.frontend.settings.group`).
 * Two keys with the same name are the same setting.
 */
class SettingsKey<T>(
  val name: String,
  val serializer: KSerializer<T>,
  val defaultValue: T,
  val addToSearch: Boolean = true,
  val syncTargets: Set<SettingsLocation> = SettingsLocation.entries.toSet(),
  group: SettingsGroup? = null,
  val description: String = "",
) {
  /** The group given where the key is declared. */
  val declaredGroup: SettingsGroup? = group

  val key: String get() = name
  val kSerializer: KSerializer<T> get() = serializer

  /** The config schema registered for this key by the loaded plug-ins, if any. */
  val configSchemaAnnotation: ConfigSchema? get() = currentSettingsScope()?.configSchemaOf(this)?.schema

  /** The value as written in settings.json: the plain text of a primitive, else its JSON. */
  @Suppress("UNCHECKED_CAST")
  fun serializedValue(value: Any?): String {
    val element = Json.encodeToJsonElement(serializer as KSerializer<Any?>, value)
    return if (element is JsonPrimitive) element.content else element.toString()
  }

  override fun equals(other: Any?): Boolean = other is SettingsKey<*> && other.name == name
  override fun hashCode(): Int = name.hashCode()
  override fun toString(): String = "SettingsKey($name)"
}

/** A value stored for a key in one settings file. */
data class SettingValueEntity(override val eid: EID) : Entity {
  val location: SettingsFileLocation by LocationAttr
  val key: String by KeyAttr
  val stored: StoredValue by ValueAttr

  companion object : EntityType<SettingValueEntity>(SettingValueEntity::class, ::SettingValueEntity) {
    val LocationAttr = requiredTransient<SettingsFileLocation>("settings.location")
    val KeyAttr = requiredTransient<String>("settings.key")
    val ValueAttr = requiredTransient<StoredValue>("settings.value")
  }
}

/** Wraps a stored value, so that null can be stored too. */
data class StoredValue(val value: Any?)

private fun storedEntity(location: SettingsFileLocation, key: SettingsKey<*>): SettingValueEntity? =
  SettingValueEntity.all().firstOrNull { it.location == location && it.key == key.name }

/** Whether the settings file at [location] sets [key]. */
fun isSetInLocation(location: SettingsFileLocation, key: SettingsKey<*>): Boolean = storedEntity(location, key) != null

/** The value of [key] in the settings file at [location], or the key's default when that file doesn't set it. */
@Suppress("UNCHECKED_CAST")
fun <T> querySettingsInLocation(location: SettingsFileLocation, key: SettingsKey<T>): T =
  storedEntity(location, key)?.let { it.stored.value as T } ?: key.defaultValue

/** The values that the settings files set for this key, in hierarchy order (the first one wins). */
@Suppress("UNCHECKED_CAST")
fun <T> SettingsKey<T>.querySettingsHierarchy(): List<T> =
  SettingValueEntity.all()
    .filter { it.key == name }
    .sortedBy { it.location.location.ordinal }
    .map { it.stored.value as T }

/** The value in effect: the first one in the hierarchy, else the default. */
fun <T> querySettings(key: SettingsKey<T>): T {
  val values = SettingValueEntity.all().filter { it.key == key.name }
  if (values.isEmpty()) return key.defaultValue
  @Suppress("UNCHECKED_CAST")
  return values.minBy { it.location.location.ordinal }.stored.value as T
}

/** Writes [value] for [key] into the settings file at [location], in one change (bumps the revision). */
suspend fun <T> changeInLocation(key: SettingsKey<T>, location: SettingsFileLocation, value: T) {
  change {
    val existing = storedEntity(location, key)
    if (existing != null) {
      existing[SettingValueEntity.ValueAttr] = StoredValue(value)
    }
    else {
      new(SettingValueEntity) {
        it[SettingValueEntity.LocationAttr] = location
        it[SettingValueEntity.KeyAttr] = key.name
        it[SettingValueEntity.ValueAttr] = StoredValue(value)
      }
    }
  }
}

/** Removes [key] from the settings file at [location]. */
suspend fun removeFromLocation(key: SettingsKey<*>, location: SettingsFileLocation) {
  change { storedEntity(location, key)?.delete() }
}
