package app.sequence

/**
 * Read-only source of values; `out T` lets Sequence<Sub> stand in for Sequence<Super>.
 */
interface Sequence<out T> {
    /**
     * Returns an iterator that returns the values from the sequence.
     */
    public operator fun iterator(): Iterator<T>
}
