/*
 * Builds app.util.Pair, not kotlin.Pair, from the two given parts.
 */
package app.util

fun <A, B> pairOf(first: A, second: B): Pair<A, B> = Pair(first, second)
