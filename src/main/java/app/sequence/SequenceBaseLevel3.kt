/*
 * Empty open class that adds one inheritance level below SequenceBaseLevel2.
 */
package app.sequence

internal open class SequenceBaseLevel3 : SequenceBaseLevel2()
