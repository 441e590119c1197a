package collections

import ranges.IntRange

public open class EmptyLists() : ArraysKtUtil() {

    /**
     * toArrayList with no elements returns a new empty list, and indices of an empty collection is
     * 0..-1, which holds nothing.
     */
    public companion object {

        /** Returns a new [ArrayList] with a variable number of initial [elements]. */

        public fun <T> toArrayList(vararg elements: T): ArrayList<T> = if (elements.size == 0) ArrayList() else ArrayList(ArrayAsCollection(elements, isVarargs = true))

        /**
         * Returns the range of valid indices of the collection.
         */

        public val <T> Collection<T>.indices: IntRange
            get() = IntRange(0, size - 1)

        /**
         * Returns the last valid index in the collection, or `-1` if the collection is empty.
         */

        public fun <T> List<T>.lastIndex(): Int = size - 1


        /** Returns the shared empty list. */

        public fun <T> emptyList(): List<T> = EmptyList
    }
}
