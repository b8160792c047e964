/*
 * Prints AppInfoModule's name, constants and getAppInfo outcome under Robolectric, for reading
 * rather than asserting.
 */
package net.dordevio.dicomviewer

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Does React Native's part: wraps the app, starts MainActivity and calls the AppInfo module. */
@RunWith(RobolectricTestRunner::class)
class AppInfoExample {
  @Test
  fun run() {
    val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    // setup() drives the activity through create, start and resume, so it is visible with a
    // window.
    context.currentActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val module = AppInfoModule(context)
    println("name: ${module.getName()}")
    println("constants: ${module.getConstants()}")
    // The promise only prints, showing whether the module resolved or rejected and with which
    // code.
    module.getAppInfo(
      object : Promise {
        override fun resolve(value: Any?) = println("resolved: $value")

        override fun reject(code: String, message: String?, throwable: Throwable?) =
          println("rejected: $code $message")
      },
    )
  }
}
