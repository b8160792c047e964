// Stand-in for React Native's ReactActivity: React Native itself is not part of this repository.
package com.facebook.react

import android.app.Activity

/**
 * Empty here, whereas React Native's ReactActivity loads and shows the JavaScript app.
 */
open class ReactActivity : Activity()
