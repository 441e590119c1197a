/*
 * Empty open class whose only content is its superclass ImageLoader.
 */
package collections

public open class ArraysKtIterBase() : ImageLoader()
