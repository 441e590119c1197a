/*
 * Unchecked exception type that can be built with or without a message.
 */
package app.util

class AppRuntimeException : RuntimeException {
    constructor(message: String?) : super(message)
    constructor() : super()
}
