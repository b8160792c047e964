/*
 * Wraps one byte array as an immutable value and derives text, Base64, digests, lowercase copies
 * and hex from it. Comparisons check bounds in rangeEquals and leave the byte loop to ByteArrays.
 * Writing into a Buffer goes through a one-slice SegmentedByteString, so the buffer's segment
 * points at this same array.
 */
package app.bytes

import bytearrays.ByteArrays
import java.security.MessageDigest
import java.util.Base64

/** An immutable string of bytes held in one array. */
open class ByteString(internal val data: ByteArray) {
  /** The cached [hashCode]; 0 until it is computed. */
  @Transient internal var hash: Int = 0

  open val size: Int
    get() = data.size

  open fun utf8(): String = String(data, Charsets.UTF_8)

  open fun base64(): String = Base64.getEncoder().encodeToString(data)

  open fun digest(algorithm: String): ByteString =
    ByteString(MessageDigest.getInstance(algorithm).digest(data))

  open fun internalArray(): ByteArray = data

  open fun getByte(index: Int): Byte = data[index]

  /** True when [byteCount] bytes from [offset] equal those of [other] from [otherOffset]. */
  open fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean =
    offset >= 0 && offset <= size - byteCount &&
      otherOffset >= 0 && otherOffset <= other.size - byteCount &&
      ByteArrays.rangeEquals(offset, otherOffset, byteCount, data, other)

  /** True when the first [offset] bytes of this string and of [prefix] are the same. */
  open fun startsWith(prefix: ByteString, offset: Int): Boolean =
    size - offset >= 0 && prefix.rangeEquals(0, data, 0, offset)

  /**
   * Only bytes 65..90, ASCII A to Z, gain 32, so 72 ('H') becomes 104 ('h'); all other bytes are
   * copied unchanged.
   */
  open fun toAsciiLowercase(): ByteString =
    ByteString(ByteArray(size) { data[it].let { b -> if (b in 65..90) (b + 32).toByte() else b } })

  open fun toByteArray(): ByteArray = data.copyOf()

  /** Appends the first [byteCount] bytes as one segment that shares this string's array. */
  internal open fun write(buffer: Buffer, byteCount: Int) =
    SegmentedByteString(arrayOf(data), intArrayOf(byteCount, 0)).write(buffer, byteCount)

  override fun equals(other: Any?): Boolean =
    other === this || other is ByteString && other.size == size && other.rangeEquals(0, data, 0, size)

  override fun hashCode(): Int {
    // A content hash of 0 is recomputed on every call, since 0 also means not yet cached.
    if (hash == 0) hash = data.contentHashCode()
    return hash
  }

  /**
   * Each byte prints as two lowercase hex digits, so bytes 72 and 105 give [hex=4869].
   */
  override fun toString(): String = data.joinToString("", "[hex=", "]") { "%02x".format(it) }

  companion object {
    @JvmField val EMPTY = ByteString(ByteArray(0))
  }
}
