// Stand-in for React Native's Java bridge, whose maps live in its Android native library, which
// no JVM loads. Only the members that this app calls.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

annotation class ReactMethod

/**
 * React Native's Promise also declares shorter reject overloads; this stub has only the
 * three-argument one.
 */
interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String, message: String?, throwable: Throwable?)
}

/** Keeps what is put into it, so that the host can read what a module resolved. */
class WritableMap : LinkedHashMap<String, Any?>() {
  fun putString(key: String, value: String?) { put(key, value) }

  fun putDouble(key: String, value: Double) { put(key, value) }

  fun putBoolean(key: String, value: Boolean) { put(key, value) }
}

object Arguments {
  @JvmStatic fun createMap() = WritableMap()
}

/** The application wrapped for native modules; the host sets the running activity. */
class ReactApplicationContext(base: Context) : ContextWrapper(base) {
  var currentActivity: Activity? = null
}

abstract class ReactContextBaseJavaModule(reactContext: ReactApplicationContext) {
  abstract fun getName(): String

  open fun getConstants(): Map<String, Any?>? = null
}
