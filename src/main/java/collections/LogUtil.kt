/*
 * Empty open class whose only content is its superclass ArraysKtIterBase.
 */
package collections

public open class LogUtil() : ArraysKtIterBase()
