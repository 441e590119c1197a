/*
 * Empty open class whose only content is its superclass RecordFragmentFactory.
 */
package collections

public open class ArraysKtSeqBase() : RecordFragmentFactory()
