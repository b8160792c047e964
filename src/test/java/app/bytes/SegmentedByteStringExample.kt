/*
 * Exercises each read, comparison and write of SegmentedByteString once over text spread across
 * four arrays.
 */
package app.bytes

/** Builds "Hello, World!" over slices of four arrays, one slice empty, and prints what it gives. */
fun main() {
  val arrays = arrayOf("..Hel", "abc", "lo, W", "#orld!").map { it.toByteArray() }.toTypedArray()
  // The first four numbers end each slice within the text (3, 3, 8, 13), the last four start it
  // within its array (2, 1, 0, 1).
  val bytes = SegmentedByteString(arrays, intArrayOf(3, 3, 8, 13, 2, 1, 0, 1))
  println("size ${bytes.size}, utf8 '${bytes.utf8()}', base64 ${bytes.base64()}, $bytes")
  println("lowercase '${bytes.toAsciiLowercase().utf8()}', sha-256 ${bytes.digest("SHA-256")}")
  println("byte 7 '${bytes.getByte(7).toInt().toChar()}', starts with 'Hello': " +
    bytes.startsWith(ByteString("Hello".toByteArray()), 5))
  println("range 1..8 is 'ello, Wo': ${bytes.rangeEquals(1, "ello, Wo".toByteArray(), 0, 8)}")
  println("equals the plain string: ${bytes == ByteString("Hello, World!".toByteArray())}")
  println("written into a buffer: ${Buffer().write(bytes).size} bytes")
}
