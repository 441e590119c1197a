package collections

public open class ArraysKtCore() : ArraysKtImpl() {

    public companion object {

        /** Wraps the array as a list. */
        public fun <T> asList(os: Array<T>): List<T> {
            // Whatever ArrayViews.asList returns for the array is passed through unchanged.
            val asList = ArrayViews.asList(os)
            return asList
        }
    }
}
