/*
 * Checks that a SegmentedByteString over four slices, one empty, acts like a plain ByteString of
 * the same 13 bytes. Reads, digests, bounds and equality are compared both ways, and the last test
 * walks a Buffer's ring to see that writing shares the source arrays.
 */
package app.bytes

import java.security.MessageDigest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class SegmentedByteStringTest {
  private val text = "Hello, World!"
  private val plain = ByteString(text.toByteArray())

  // "Hel" from position 2, an empty slice, "lo, W" from 0, "orld!" from 1.
  private val arrays = arrayOf("..Hel", "abc", "lo, W", "#orld!").map { it.toByteArray() }.toTypedArray()
  /**
   * Ends 3, 3, 8, 13 place each slice in the text; starts 2, 1, 0, 1 place it in its array.
   */
  private val segmented = SegmentedByteString(arrays, intArrayOf(3, 3, 8, 13, 2, 1, 0, 1))

  @Test
  fun readsWholeLikeAPlainString() {
    assertEquals(13, segmented.size)
    assertEquals(text, segmented.utf8())
    assertEquals("SGVsbG8sIFdvcmxkIQ==", segmented.base64())
    assertArrayEquals(text.toByteArray(), segmented.toByteArray())
    assertArrayEquals(text.toByteArray(), segmented.internalArray())
    assertEquals("hello, world!", segmented.toAsciiLowercase().utf8())
    assertEquals(plain.toString(), segmented.toString())
  }

  @Test
  fun digestHashesEverySlice() {
    val expected = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
    assertArrayEquals(expected, segmented.digest("SHA-256").toByteArray())
  }

  @Test
  fun readsAndComparesParts() {
    assertEquals(text, String(ByteArray(13) { segmented.getByte(it) }))
    // 13 is one past the last index, so both ends must throw.
    assertThrows(ArrayIndexOutOfBoundsException::class.java) { segmented.getByte(13) }
    assertThrows(ArrayIndexOutOfBoundsException::class.java) { segmented.getByte(-1) }

    assertTrue(segmented.rangeEquals(1, "ello, Wo".toByteArray(), 0, 8))
    assertFalse(segmented.rangeEquals(1, "ello, Wx".toByteArray(), 0, 8))
    // 11 + 3 passes the 13-byte end, so this must return false, not throw.
    assertFalse(segmented.rangeEquals(11, "d!?".toByteArray(), 0, 3))
    // Offset 1 leaves one byte of "He", too few for a count of 2.
    assertFalse(segmented.rangeEquals(0, "He".toByteArray(), 1, 2))

    assertTrue(segmented.startsWith(ByteString("Hello".toByteArray()), 5))
    assertFalse(segmented.startsWith(ByteString("Help".toByteArray()), 4))
    // 14 exceeds both lengths.
    assertFalse(segmented.startsWith(plain, 14))

    assertTrue(segmented == plain && plain == segmented)
    assertEquals(plain.hashCode(), segmented.hashCode())
    assertNotEquals(segmented, ByteString("Hello, World?".toByteArray()))
  }

  @Test
  fun writesSegmentsThatShareTheArrays() {
    val buffer = Buffer().write(segmented).write(plain)
    assertEquals(26L, buffer.size)
    val slices = mutableListOf<String>()
    var segment = buffer.head!!
    do {
      // Each segment must hold a source array itself, the four slices and then plain's array, so
      // nothing was copied.
      assertSame((arrays + plain.data)[slices.size], segment.data)
      slices += String(segment.data, segment.pos, segment.limit - segment.pos)
      segment = segment.next!!
    } while (segment !== buffer.head)
    // The empty slice still gets its own segment.
    assertEquals(listOf("Hel", "", "lo, W", "orld!", text), slices)
  }
}
