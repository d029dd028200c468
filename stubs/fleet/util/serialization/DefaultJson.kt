// Stand-in for the host IDE (not the host itself): the JSON format the host uses by default.
package fleet.util.serialization

import kotlinx.serialization.json.Json

val defaultJson: Json = Json {
  ignoreUnknownKeys = true
  encodeDefaults = true
}
