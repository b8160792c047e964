package appinfo

/** What the AppInfo module reads about the installed app. */
data class AppInfoRecord(
  val versionName: String,
  val versionCode: Long,
  val packageName: String,
  val googlePlayUrl: String,
)
