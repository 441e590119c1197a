// Stands in for the accessors that the Kotlin Android Extensions plugin generates for
// layout/activity_main.xml (kotlinx.android.synthetic.main.activity_main.*), used by MainActivity:
// one property per view id that the code uses, looked up in the activity on each read.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.support.v4.view.ViewPager
import android.widget.EditText
import android.widget.TextView
import com.quareza.zhuawawa.R

val Activity.hp_page: ViewPager get() = findViewById(R.id.hp_page)
val Activity.img_head: TextView get() = findViewById(R.id.img_head)
val Activity.img_wawa: TextView get() = findViewById(R.id.img_wawa)
val Activity.img_wawa1: TextView get() = findViewById(R.id.img_wawa1)
val Activity.img_saoyisao1: TextView get() = findViewById(R.id.img_saoyisao1)
val Activity.edt_soukey: EditText get() = findViewById(R.id.edt_soukey)
