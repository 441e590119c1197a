/*
 * Wraps one context and passes each register or unregister call straight to it, keeping no list of
 * receivers.
 */
package broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

/**
 * Registers receivers of system broadcasts on the given context.
 */
fun receiverRegistry(context: Context) = ReceiverRegistry(context)

class ReceiverRegistry(private val context: Context) {
    fun register(receiver: BroadcastReceiver, filter: IntentFilter) {
        context.registerReceiver(receiver, filter)
    }

    fun unregister(receiver: BroadcastReceiver) {
        context.unregisterReceiver(receiver)
    }
}
