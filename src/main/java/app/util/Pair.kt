/*
 * Immutable, serializable pair with value equality: equals compares both parts, hashCode is 31 *
 * first + second with null counted as 0, and destructuring yields first, then second.
 */
package app.util

import java.io.Serializable

public class Pair<A, B>(val first: A, val second: B) : Serializable {
    override fun toString(): String = "($first, $second)"

    operator fun component1(): A = first

    operator fun component2(): B = second

    override fun equals(other: Any?): Boolean =
        this === other || other is Pair<*, *> && first == other.first && second == other.second

    override fun hashCode(): Int {
        var result = first?.hashCode() ?: 0
        result = 31 * result + (second?.hashCode() ?: 0)
        return result
    }
}
