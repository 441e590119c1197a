package collections

public open class ImageLoader() : EmptyLists() {

    /**
     * A 5-element list gives 5, and any non-Collection iterable gives default.
     */
    public companion object {
        /**
         * Returns the size of this iterable if it is known, or the specified [default] value otherwise.
         *
         * The size of the iterable is known if it is of type [Collection].
         */

        public fun <T> Iterable<T>.collectionSizeOrDefault(default: Int): Int = if (this is Collection<*>) this.size else default
    }
}
