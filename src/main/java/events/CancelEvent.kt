/*
 * A marker class with no fields; receivers match it by its type alone.
 */
package events

class CancelEvent
