/*
 * Generic single-argument callback mapping a P1 to an R.
 */
package functional

interface Transformer<P1, R> {
  fun apply(p: P1): R
}
