/*
 * Empty open class whose only content is its superclass LogUtil.
 */
package collections

public open class RecordFragmentFactory() : LogUtil()
