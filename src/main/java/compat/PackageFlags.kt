/*
 * Supplies an empty PackageInfoFlags for PackageManager calls that take flag objects.
 */
package compat

import android.content.pm.PackageManager

object PackageFlags {
  /** No flags, as the older int overload is called with 0. Needs API 33. */
  fun defaultFlags(): PackageManager.PackageInfoFlags = PackageManager.PackageInfoFlags.of(0)
}
