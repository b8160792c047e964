/*
 * Stores a slice of an array as a node of a doubly linked ring.
 */
package app.bytes

/**
 * The bytes of [data] from [pos] until [limit], linked into a buffer's circular list. A [shared]
 * segment's array is also held elsewhere, and only its [owner] may write into it.
 */
class Segment(
  @JvmField val data: ByteArray,
  @JvmField var pos: Int,
  @JvmField var limit: Int,
  @JvmField var shared: Boolean,
  @JvmField var owner: Boolean,
) {
  @JvmField var next: Segment? = null
  @JvmField var prev: Segment? = null

  /** Links [segment] in after this one and returns it. */
  fun push(segment: Segment): Segment {
    segment.prev = this
    segment.next = next
    // next must already be set or this throws; pushing onto a self-linked segment yields a
    // two-segment ring.
    next!!.prev = segment
    next = segment
    return segment
  }
}
