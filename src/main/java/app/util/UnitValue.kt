/*
 * Singleton whose toString returns the text kotlin.Unit, as Kotlin's Unit does.
 */
package app.util

public object UnitValue {
    override fun toString(): String = "kotlin.Unit"
}
