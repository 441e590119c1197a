// Stands in for the Kotlin Android Extensions' generated accessors (kotlinx.android.synthetic) of layout activity_service_online.
package kotlinx.android.synthetic.main.activity_service_online

import android.app.Activity
import android.widget.TextView
import com.quareza.zhuawawa.R

val Activity.customer_wechat: TextView get() = findViewById(R.id.customer_wechat)
val Activity.customer_phone: TextView get() = findViewById(R.id.customer_phone)
val Activity.txt_qq: TextView get() = findViewById(R.id.txt_qq)
