// Stands in for the accessors that the Kotlin Android Extensions plugin generates for
// layout/activity_register_layout.xml (kotlinx.android.synthetic.main.activity_register_layout.*), used by RegisterActivity:
// one property per view id that the code uses, looked up in the activity on each read.
package kotlinx.android.synthetic.main.activity_register_layout

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quareza.zhuawawa.R

val Activity.iv_mine_back: ImageView get() = findViewById(R.id.iv_mine_back)
val Activity.tv_mine_title: TextView get() = findViewById(R.id.tv_mine_title)
val Activity.mine_tv_loginout: TextView get() = findViewById(R.id.mine_tv_loginout)
val Activity.edt_register_name: EditText get() = findViewById(R.id.edt_register_name)
val Activity.edt_register_psw: EditText get() = findViewById(R.id.edt_register_psw)
val Activity.txt_get_code: TextView get() = findViewById(R.id.txt_get_code)
val Activity.fl_show_psw: FrameLayout get() = findViewById(R.id.fl_show_psw)
val Activity.img_show_psw: ImageView get() = findViewById(R.id.img_show_psw)
val Activity.txt_user_agreement: TextView get() = findViewById(R.id.txt_user_agreement)
val Activity.btn_register: Button get() = findViewById(R.id.btn_register)
