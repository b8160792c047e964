/*
 * Tests AppInfoModule under Robolectric with this app's package and shadowed device traits. module
 * builds it on a chosen context, by default with a set-up MainActivity; appInfo records what
 * getAppInfo settles with.
 */
package net.dordevio.dicomviewer

import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class AppInfoModuleTest {
  private val app = RuntimeEnvironment.getApplication()

  private fun module(withActivity: Boolean = true, base: Context = app) = AppInfoModule(
    ReactApplicationContext(base).apply {
      if (withActivity) currentActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    },
  )

  /** What getAppInfo settles with: the resolved value, or the rejection's code. */
  private fun appInfo(base: Context = app): Any? {
    var result: Any? = null
    module(base = base).getAppInfo(
      object : Promise {
        override fun resolve(value: Any?) { result = value }

        override fun reject(code: String, message: String?, throwable: Throwable?) { result = code }
      },
    )
    return result
  }

  @Test
  fun constantsDescribeThisAppOnAPhone() {
    // releaseDiagnostic is static, so it is reset before asserting to keep it out of other tests.
    MainActivity.releaseDiagnostic = "diagnostic"
    val constants = module().getConstants()
    MainActivity.releaseDiagnostic = null
    // Numbers arrive through putDouble, the map's only numeric setter, so versionCode is expected
    // as 24.0.
    assertEquals(
      mapOf(
        "isFoldable" to false, "isTablet" to false, "isEmulator" to false,
        "releaseDiagnostic" to "diagnostic", "versionName" to "0.2.4", "versionCode" to 24.0,
        "packageName" to "net.dordevio.dicomviewer", "distributionChannel" to "googleplay",
        "showRuStoreLink" to false, "ruStoreUrl" to "",
        "googlePlayUrl" to "https://play.google.com/store/apps/details?id=net.dordevio.dicomviewer",
      ),
      constants,
    )
  }

  @Test
  fun getAppInfoResolvesThisApp() {
    val device = listOf("isFoldable", "isTablet", "isEmulator", "releaseDiagnostic")
    // Subtracting the key list drops the four device entries, leaving exactly what getAppInfo must
    // resolve.
    assertEquals(module().getConstants() - device, appInfo())
  }

  @Test
  fun getAppInfoRejectsWhenThePackageCannotBeRead() {
    // The reported package name is not installed, so getAppInfo must reject instead of resolving
    // or throwing.
    val unknown = object : ContextWrapper(app) {
      override fun getPackageName() = "net.dordevio.missing"
    }
    assertEquals("APP_INFO_UNAVAILABLE", appInfo(unknown))
  }

  @Test
  fun foldableAndEmulatorFollowTheDevice() {
    shadowOf(app.packageManager).setSystemFeature("android.hardware.sensor.hinge_angle", true)
    // The hinge-angle feature must mark the device foldable and the generic fingerprint an
    // emulator.
    ShadowBuild.setFingerprint("generic/sdk/generic:15/user")
    assertEquals(true, module().getConstants()["isFoldable"])
    assertEquals(true, module().getConstants()["isEmulator"])
    // With a device fingerprint, the sdk_gphone model alone must still mark an emulator.
    ShadowBuild.setFingerprint("google/oriole/oriole:15/user")
    ShadowBuild.setModel("sdk_gphone64_arm64")
    assertEquals(true, module().getConstants()["isEmulator"])
  }

  @Test
  @Config(qualifiers = "w800dp-h1280dp")
  fun tabletFromTheWindowOrElseTheConfiguration() {
    // An 800 by 1280 dp screen must count as a tablet with an activity and, through the
    // configuration, without one.
    assertEquals(true, module().getConstants()["isTablet"])
    assertEquals(true, module(withActivity = false).getConstants()["isTablet"])
  }
}
