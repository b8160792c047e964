/*
 * Adds to ReactActivity only a static diagnostic string that tests set and clear.
 */
package net.dordevio.dicomviewer

import com.facebook.react.ReactActivity

class MainActivity : ReactActivity() {
  companion object {
    /** A diagnostic for release builds, handed to JavaScript through AppInfo's constants. */
    var releaseDiagnostic: String? = null
  }
}
