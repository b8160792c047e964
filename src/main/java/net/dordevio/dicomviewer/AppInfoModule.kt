/*
 * Exposes app and device facts to React Native JavaScript as a module named AppInfo. getConstants
 * reports device traits (hinge sensor, tablet size, emulator build strings) together with package
 * data, while getAppInfo resolves a promise with the package data alone. Both build that data
 * through readAppInfo, which picks the getPackageInfo and version-code calls suited to the running
 * API level. The store fields are fixed: channel googleplay, the second store link switched off
 * with an empty URL, and a Play URL built from the package name.
 */
package net.dordevio.dicomviewer

import compat.PackageFlags

import appinfo.AppInfoRecord

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AppInfoModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = "AppInfo"

  override fun getConstants(): Map<String, Any?> {
    val info = readAppInfo()
    val packageManager = reactContext.packageManager
    // A hinge-angle sensor is taken as the sign of a foldable device.
    val isFoldable = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)
    val isTablet = isTablet()

    // Emulators are recognised only by these substrings of the build fingerprint and model, so any
    // other emulator image reports false.
    val isEmulator = Build.FINGERPRINT.startsWith("generic") ||
      Build.FINGERPRINT.contains("emulator") ||
      Build.MODEL.contains("sdk_gphone") ||
      Build.MODEL.contains("Emulator")

    return mapOf(
      "isFoldable" to isFoldable,
      "isTablet" to isTablet,
      "isEmulator" to isEmulator,
      "releaseDiagnostic" to MainActivity.releaseDiagnostic,
      "versionName" to info.versionName,
      "versionCode" to info.versionCode.toDouble(),
      "packageName" to info.packageName,
      "distributionChannel" to "googleplay",
      "showRuStoreLink" to false,
      "googlePlayUrl" to info.googlePlayUrl,
      "ruStoreUrl" to "",
    )
  }

  @ReactMethod
  fun getAppInfo(promise: Promise) {
    try {
      val info = readAppInfo()
      promise.resolve(
        Arguments.createMap().apply {
          putString("versionName", info.versionName)
          putDouble("versionCode", info.versionCode.toDouble())
          putString("packageName", info.packageName)
          putString("distributionChannel", "googleplay")
          putBoolean("showRuStoreLink", false)
          putString("googlePlayUrl", info.googlePlayUrl)
          putString("ruStoreUrl", "")
        },
      )
    } catch (error: Exception) {
      // Any exception while reading package info rejects the promise with the APP_INFO_UNAVAILABLE
      // code and keeps the cause.
      promise.reject("APP_INFO_UNAVAILABLE", "Unable to read app package information.", error)
    }
  }

  private fun readAppInfo(): AppInfoRecord {
    val packageInfo = packageInfo()
    val packageName = reactContext.packageName
    // A null versionName falls back to the fixed string, and the Play URL is built from the
    // context's package name.
    return AppInfoRecord(
      versionName = packageInfo.versionName ?: "0.2.4",
      versionCode = getLongVersionCode(packageInfo),
      packageName = packageName,
      googlePlayUrl = "https://play.google.com/store/apps/details?id=$packageName",
    )
  }

  private fun packageInfo(): PackageInfo =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      reactContext.packageManager.getPackageInfo(reactContext.packageName, PackageFlags.defaultFlags())
    } else {
      @Suppress("DEPRECATION")
      reactContext.packageManager.getPackageInfo(reactContext.packageName, 0)
    }

  private fun getLongVersionCode(info: PackageInfo): Long =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      info.longVersionCode
    } else {
      @Suppress("DEPRECATION")
      info.versionCode.toLong()
    }

  // A device counts as a tablet when its shortest edge is at least 600dp, measured from the
  // activity's maximum window bounds when available, otherwise from the configuration.
  private fun isTablet(): Boolean {
    val activity = reactContext.currentActivity
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && activity != null) {
      // If reading the window metrics fails, the result is null and the check falls through to the
      // configuration. For example, 1200 px at density 2.0 is 600 dp, which counts as a tablet.
      val bounds = runCatching { activity.windowManager.maximumWindowMetrics.bounds }.getOrNull()
      if (bounds != null) {
        val shortestEdgePx = minOf(bounds.width(), bounds.height()).toFloat()
        val shortestEdgeDp = shortestEdgePx / activity.resources.displayMetrics.density
        return shortestEdgeDp >= 600f
      }
    }

    val configuration = reactContext.resources.configuration
    return configuration.smallestScreenWidthDp >= 600
  }
}
