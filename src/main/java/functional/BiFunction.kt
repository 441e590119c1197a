/*
 * Generic callback taking arguments of types P1 and P2 and returning R.
 */
package functional

interface BiFunction<P1, P2, R> {
  fun apply(p1: P1, p2: P2): R
}
