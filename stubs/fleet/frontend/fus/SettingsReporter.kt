// Stand-in for the host IDE (not the host itself): how a setting's value goes into usage statistics.
package fleet.frontend.fus

/** Decides which values of a setting may be reported, and how a value is reported. */
interface SettingsReporter {
  fun isAllowedToReport(value: String): Boolean

  /** The text reported for a value, or null when it may not be reported. */
  fun reportValue(value: Any?): String? = value?.toString()?.takeIf { isAllowedToReport(it) }
}
