/*
 * JVM implementation of fetchAvailableCharsets, returning the name of every charset the running
 * JVM supports as a DetectedCharset.Charset.
 */
package fleet.plugins.misc.frontend.editor

import fleet.api.DetectedCharset
import fleet.util.multiplatform.Actual

import java.nio.charset.Charset

@Actual("fetchAvailableCharsets")
fun fetchAvailableCharsetsJvm(): List<DetectedCharset.Charset> {
  return Charset.availableCharsets().values.map {
    DetectedCharset.Charset(it.name())
  }
}
