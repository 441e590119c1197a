/*
 * map wraps a sequence lazily in a TransformingSequence; asIterable lets for-loops and Iterable
 * APIs walk it.
 */
package app.sequence

fun <T, R> Sequence<T>.map(transform: (T) -> R): Sequence<R> {
    return TransformingSequence(this, transform)
}

fun <T> Sequence<T>.asIterable(): Iterable<T> {
    return object : Iterable<T> {
        override fun iterator(): Iterator<T> = this@asIterable.iterator()
    }
}
