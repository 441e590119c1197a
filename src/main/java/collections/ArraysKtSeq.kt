/*
 * Empty open class whose only content is its superclass ArraysKtSeqBase.
 */
package collections

public open class ArraysKtSeq() : ArraysKtSeqBase()
