/*
 * Empty open class whose only content is its superclass ArraysKtSeq.
 */
package collections

public open class ArraysKtExt() : ArraysKtSeq()
