/*
 * Bound-checks ranges and compares bytes, leaving the bounds for rangeEquals to its callers.
 */
package bytearrays

object ByteArrays {
  /** Throws when [byteCount] bytes from [offset] don't lie within [size]. */
  fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // The or is negative when either value is; size - offset < byteCount cannot overflow, so (10,
    // 4, 7) throws.
    if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
      throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
  }

  fun rangeEquals(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean =
    (0 until byteCount).all { a[aOffset + it] == b[bOffset + it] }
}
