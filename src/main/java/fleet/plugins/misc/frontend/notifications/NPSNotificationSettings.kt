/*
 * Declares four integer settings that decide when the survey notification may appear. Each is
 * stored only in the local settings location and kept out of settings search. Scheduling code
 * reads the day-based keys as durations, and picks the dismiss key or the submit key by whether a
 * score was given.
 */
package fleet.plugins.misc.frontend.notifications

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.serializer

object NPSNotificationSettings {
  /**
   * Number of days to wait after first run before the notification can first appear; the default
   * is 10.
   */
  val daysAfterFirstRunBeforeShowing = SettingsKey(name = "survey.notification.days.after.install.before.showing",
                                                   serializer = Int.serializer(),
                                                   defaultValue = 10,
                                                   addToSearch = false,
                                                   syncTargets = enumSetOf(SettingsLocation.LOCAL))

  /**
   * Read when the user closes the notification without giving a score; the default of 15 becomes a
   * 15-day postponement.
   */
  val daysAfterDismissBeforeShowing = SettingsKey(name = "survey.notification.days.after.dismiss.before.showing",
                                                  defaultValue = 15,
                                                  serializer = Int.serializer(),
                                                  addToSearch = false,
                                                  syncTargets = enumSetOf(SettingsLocation.LOCAL))
  /**
   * Read when a score is submitted; the default of 30 postpones the next attempt by 30 days.
   */
  val daysAfterSubmitBeforeShowing = SettingsKey(name = "survey.notification.days.after.submit.before.showing",
                                                 defaultValue = 30,
                                                 serializer = Int.serializer(),
                                                 addToSearch = false,
                                                 syncTargets = enumSetOf(SettingsLocation.LOCAL))
  /**
   * Measured in seconds rather than days; the default of 180 means three minutes after launch.
   */
  val secondsAfterLaunchBeforeShowing = SettingsKey(name = "survey.notification.seconds.after.launch.before.showing",
                                                    defaultValue = 180,
                                                    serializer = Int.serializer(),
                                                    addToSearch = false,
                                                    syncTargets = enumSetOf(SettingsLocation.LOCAL))
}
