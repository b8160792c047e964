/*
 * Presents bytes spread over several arrays as one immutable byte string, without copying them
 * when it is built. Every member reads the layout from directories: entry i is the cumulative end
 * offset of segment i, and entry segments.size + i is where that segment's bytes begin inside its
 * array. Text, encoding and case conversion first flatten everything through internalArray and
 * then hand the work to a plain ByteString. Digest, getByte, rangeEquals, write and hashCode
 * instead walk the segments in place. The hash is cached in the inherited hash field after the
 * first computation.
 */
package app.bytes

import bytearrays.ByteArrays
import java.security.MessageDigest
import segments.SegmentOps

/**
 * A byte string stored across several arrays. For each segment, [directories] holds its
 * cumulative end offset, followed (after `segments.size` entries) by its start position
 * inside the segment's array.
 */
class SegmentedByteString(
  @Transient @JvmField val segments: Array<ByteArray>,
  @Transient @JvmField val directories: IntArray,
) : ByteString(ByteString.EMPTY.data) {

  /**
   * The last cumulative end offset is the total length; for segments of 3 and 2 bytes, directories
   * begins 3, 5, so size is 5.
   */
  override val size: Int
    get() = directories[segments.size - 1]

  override fun utf8(): String = ByteString(internalArray()).utf8()

  override fun base64(): String = ByteString(internalArray()).base64()

  override fun digest(algorithm: String): ByteString =
    ByteString(
      MessageDigest.getInstance(algorithm).run {
        // pos is the logical offset where segment i starts, so nextSegmentOffset - pos is that
        // segment's byte count, fed to the digest in segment order.
        var pos = 0
        for (i in segments.indices) {
          val segmentPos = directories[i + segments.size]
          val nextSegmentOffset = directories[i]
          update(segments[i], segmentPos, nextSegmentOffset - pos)
          pos = nextSegmentOffset
        }
        digest()
      },
    )

  override fun internalArray(): ByteArray {
    val result = ByteArray(size)
    var resultPos = 0
    var pos = 0
    // Each pass copies segment i's slice to resultPos, and resultPos and pos advance together, so
    // the slices land back to back in logical order.
    for (i in segments.indices) {
      val segmentPos = directories[segments.size + i]
      val nextSegmentOffset = directories[i]
      val segmentSize = nextSegmentOffset - pos
      segments[i].copyInto(result, resultPos, segmentPos, segmentPos + segmentSize)
      resultPos += segmentSize
      pos = nextSegmentOffset
    }
    return result
  }

  override fun getByte(index: Int): Byte {
    ByteArrays.checkOffsetAndCount(size.toLong(), index.toLong(), 1L)
    val segment = SegmentOps.segment(this, index)
    // With segments of 3 and 2 bytes starting at array positions 2 and 0 (directories 3, 5, 2, 0),
    // index 4 falls in segment 1 with offset 3 and start 0, so the byte read is element 1 of the
    // second array.
    val segmentOffset = if (segment == 0) 0 else directories[segment - 1]
    val segmentPos = directories[segments.size + segment]
    return segments[segment][index - segmentOffset + segmentPos]
  }

  override fun rangeEquals(
    offset: Int,
    other: ByteArray,
    otherOffset: Int,
    byteCount: Int,
  ): Boolean {
    // Ranges that run past either end return false instead of throwing, and the loop below relies
    // on both ranges being in bounds.
    if (offset < 0 || offset > size - byteCount ||
      otherOffset < 0 || otherOffset > other.size - byteCount
    ) {
      return false
    }

    val endIndex = offset + byteCount
    var index = SegmentOps.segment(this, offset)
    var pos = offset
    var otherPos = otherOffset
    while (pos < endIndex) {
      val segmentOffset = if (index == 0) 0 else directories[index - 1]
      val segmentSize = directories[index] - segmentOffset
      val segmentPos = directories[segments.size + index]
      // count stops at whichever comes first, the end of the requested range or the end of the
      // current segment, so each pass compares at most one segment's slice.
      val count = minOf(endIndex, segmentOffset + segmentSize) - pos
      if (!ByteArrays.rangeEquals(pos - segmentOffset + segmentPos, otherPos, count,
                segments[index], other)) {
        return false
      }
      otherPos += count
      pos += count
      index++
    }

    return true
  }

  override fun startsWith(prefix: ByteString, offset: Int): Boolean {
    if (size - offset < 0) return false
    var index = SegmentOps.segment(this, 0)
    var pos = 0
    var otherPos = 0
    while (pos < offset) {
      val segmentOffset = if (index == 0) 0 else directories[index - 1]
      val segmentSize = directories[index] - segmentOffset
      val segmentPos = directories[segments.size + index]
      val count = minOf(offset, segmentOffset + segmentSize) - pos
      if (!prefix.rangeEquals(otherPos, segments[index], pos - segmentOffset + segmentPos,
                count)) {
        return false
      }
      otherPos += count
      pos += count
      index++
    }
    return true
  }

  override fun toAsciiLowercase(): ByteString = ByteString(internalArray()).toAsciiLowercase()

  override fun toByteArray(): ByteArray = internalArray()

  internal override fun write(buffer: Buffer, byteCount: Int) {
    var pos = 0
    var s = SegmentOps.segment(this, 0)
    while (pos < byteCount) {
      val segmentOffset = if (s == 0) 0 else directories[s - 1]
      val segmentSize = directories[s] - segmentOffset
      val subSize = minOf(byteCount, segmentOffset + segmentSize) - pos
      val segmentPos = directories[segments.size + s]
      val segmentStart = pos - segmentOffset + segmentPos
      // Each slice is wrapped in a Segment marked shared and not owned, so the buffer points at
      // these arrays rather than copying them.
      val seg = Segment(
        data = segments[s],
        pos = segmentStart,
        limit = segmentStart + subSize,
        shared = true,
        owner = false
      )
      val head: Segment? = buffer.head
      // An empty buffer gets the new segment as a one-element circular list; otherwise it is
      // pushed after the current tail, head.prev.
      when {
        head == null -> {
          seg.prev = seg
          seg.next = seg
          buffer.head = seg
        }
        else -> {
          // Append the new segment
          head.prev!!.push(seg)
        }
      }
      pos += subSize
      s++
    }
    // The buffer size is raised once, by the full count, after all slices are linked.
    buffer.size += byteCount
  }

  override fun equals(other: Any?): Boolean = when {
    other === this -> true
    // Equal lengths plus a prefix match over the whole length means equal content, whatever
    // storage the other string uses.
    other is ByteString && other.size == size && startsWith(other, size) -> true
    else -> false
  }

  override fun hashCode(): Int {
    var result = hash
    // Zero means not yet computed, so content whose hash really is 0 is recomputed on every call.
    if (result != 0) return result
    result = 1
    var pos = 0
    for (s in segments.indices) {
      val segmentPos = directories[s + segments.size]
      val nextSegmentOffset = directories[s]
      val segData = segments[s]
      // This walks only the slice that belongs to this string: from segmentPos through
      // nextSegmentOffset - pos more bytes.
      for (i in segmentPos until nextSegmentOffset - pos + segmentPos) {
        // This is the same 31-multiplier fold used over one flat array, with each byte added as a
        // signed value.
        result = 31 * result + segData[i]
      }
      pos = nextSegmentOffset
    }
    hash = result
    return result
  }

  override fun toString() = ByteString(internalArray()).toString()
}
