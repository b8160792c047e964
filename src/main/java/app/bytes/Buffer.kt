/*
 * Holds the byte count and segment ring that written byte strings are appended to.
 */
package app.bytes

/** Bytes held in a circular list of segments, starting at [head]. */
class Buffer {
  internal var head: Segment? = null
  var size: Long = 0L

  fun write(byteString: ByteString): Buffer = apply { byteString.write(this, byteString.size) }
}
