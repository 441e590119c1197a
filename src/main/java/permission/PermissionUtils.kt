/*
 * Wraps ContextCompat's permission check; @JvmStatic lets Java call it without INSTANCE.
 */
package permission

import android.content.Context
import android.support.v4.content.ContextCompat

object PermissionUtils {
    @JvmStatic
    fun checkPermission(context: Context, permission: String): Int =
        ContextCompat.checkSelfPermission(context, permission)
}
