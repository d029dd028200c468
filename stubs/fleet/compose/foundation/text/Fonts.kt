// Stand-in for the host IDE (not the host itself): the font families installed on this machine.
package fleet.compose.foundation.text

import java.util.concurrent.TimeUnit

@Volatile
private var cachedFamilies: List<String>? = null

/**
 * The machine's font family names, sorted: from java.awt's GraphicsEnvironment (works headless when
 * fontconfig is there), else from `fc-list : family`, else none.
 */
fun availableFontFamilies(): List<String> {
  cachedFamilies?.let { return it }
  val families = (fromAwt() ?: fromFcList() ?: emptyList()).filter { it.isNotBlank() }.distinct().sorted()
  cachedFamilies = families
  return families
}

private fun fromAwt(): List<String>? = try {
  if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true")
  java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().availableFontFamilyNames
    .toList()
    // the JDK's logical fonts are not families of the machine
    .filterNot { it in setOf("Dialog", "DialogInput", "Monospaced", "SansSerif", "Serif") }
    .takeIf { it.isNotEmpty() }
}
catch (t: Throwable) {
  null
}

private fun fromFcList(): List<String>? = try {
  val p = ProcessBuilder("fc-list", ":", "family").redirectErrorStream(true).start()
  val out = p.inputStream.bufferedReader().readText()
  if (!p.waitFor(10, TimeUnit.SECONDS)) {
    p.destroy()
    null
  }
  else if (p.exitValue() != 0) null
  else out.lineSequence()
    // a line is "Family" or "Family,Localized name": the first is the family
    .map { line -> line.substringBefore(',').trim() }
    .filter { it.isNotEmpty() }
    .toList()
    .takeIf { it.isNotEmpty() }
}
catch (t: Throwable) {
  null
}
