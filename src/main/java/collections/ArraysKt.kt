/*
 * Array extension helpers: single-element access for CharArray, null-aware linear search for
 * object arrays, and copying a ByteArray into a List.
 */
package collections

fun CharArray.single(): Char = when (size) {
  0 -> throw NoSuchElementException("Array is empty.")
  1 -> this[0]
  else -> throw IllegalArgumentException("Array has more than one element.")
}

fun <T>Array<T>.contains(element: T): Boolean = indexOf(element) >= 0

fun ByteArray.toList(): List<Byte> {
    val list = ArrayList<Byte>(size)
    for (element in this) {
      list.add(element)
    }
    return list
}

/**
 * Scans linearly, matching null by identity and other values by equals, and returns the first
 * match: null in [a, null, null] gives 1, and an absent element gives -1.
 */
public fun <T> Array<out T>.indexOf(element: T): Int {
    if (element == null) {
        var index = 0
        for (item in this) {
            if (item == null) {
                return index
            }
            index++
        }
    } else {
        var index = 0
        for (item in this) {
            if (element == item) {
                return index
            }
            index++
        }
    }
    return -1
}

fun ByteArray.toSmartList(): List<Byte> =
    when (size) {
        0 -> emptyList<Byte>()
        1 -> this[0].singletonList()
        else -> toList()
    }
