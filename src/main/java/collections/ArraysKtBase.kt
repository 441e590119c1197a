/*
 * Empty open class with no declared superclass and no members.
 */
package collections

public open class ArraysKtBase()
