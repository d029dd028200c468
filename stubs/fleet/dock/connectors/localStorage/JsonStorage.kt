// Stand-in for the host IDE (not the host itself): JSON values in the dock's local storage.
package fleet.dock.connectors.localStorage

import fleet.dock.api.LocalStorageKey
import fleet.dock.api.LocalStorageScope
import fleet.util.serialization.defaultJson
import kotlinx.serialization.KSerializer

data class JsonKey<T>(val key: LocalStorageKey, val serializer: KSerializer<T>)

/** The value stored under [key], or null when none is stored or it no longer decodes. */
suspend fun <T> LocalStorageScope.getJsonOrNull(key: JsonKey<T>): T? =
  get(key.key)?.let { runCatching { defaultJson.decodeFromString(key.serializer, it) }.getOrNull() }

suspend fun <T> LocalStorageScope.putJson(key: JsonKey<T>, value: T) {
  put(key.key, defaultJson.encodeToString(key.serializer, value))
}
