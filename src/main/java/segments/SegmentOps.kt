/*
 * Maps a byte position to its slice by binary search.
 */
package segments

import app.bytes.SegmentedByteString

object SegmentOps {
  /** The index of the first segment whose cumulative end offset lies past [pos]. */
  fun segment(byteString: SegmentedByteString, pos: Int): Int {
    var low = 0
    var high = byteString.segments.size
    while (low < high) {
      val mid = (low + high) ushr 1
      // Ends 3, 3, 8, 13: pos 3 gives 2, past the empty slice; pos 13 gives 4.
      if (byteString.directories[mid] > pos) high = mid else low = mid + 1
    }
    return low
  }
}
