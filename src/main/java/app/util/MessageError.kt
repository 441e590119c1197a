/*
 * An Error, not an Exception, so catch (e: Exception) does not catch it.
 */
package app.util

class MessageError(message: String) : Error(message)
