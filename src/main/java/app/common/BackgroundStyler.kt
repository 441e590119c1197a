/*
 * Gives a view a rounded background, filled and outlined in one color, with an outline one pixel
 * wide.
 */
package app.common

import android.graphics.drawable.GradientDrawable
import android.view.View

object BackgroundStyler {
    fun applyRoundedBackground(view: View, color: Int, radius: Float) {
        val drawable = GradientDrawable()
        drawable.cornerRadius = radius
        drawable.setStroke(1, color)
        drawable.setColor(color)
        view.setBackgroundDrawable(drawable)
    }
}
