// Stands in for the accessors that the Kotlin Android Extensions plugin generates for
// layout/activity_login.xml (kotlinx.android.synthetic.main.activity_login.*), used by LoginActivity:
// one property per view id that the code uses, looked up in the activity on each read.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quareza.zhuawawa.R

val Activity.txt_title: TextView get() = findViewById(R.id.txt_title)
val Activity.img_back: ImageView get() = findViewById(R.id.img_back)
val Activity.edt_login_name: EditText get() = findViewById(R.id.edt_login_name)
val Activity.edt_login_psw: EditText get() = findViewById(R.id.edt_login_psw)
val Activity.login_img_show_psw: ImageView get() = findViewById(R.id.login_img_show_psw)
val Activity.get_verification_code: TextView get() = findViewById(R.id.get_verification_code)
val Activity.edt_login_question: EditText get() = findViewById(R.id.edt_login_question)
val Activity.ll_login_mima: LinearLayout get() = findViewById(R.id.ll_login_mima)
val Activity.edt_login_mima: EditText get() = findViewById(R.id.edt_login_mima)
val Activity.lab2: TextView get() = findViewById(R.id.lab2)
val Activity.btn_qiehuan: TextView get() = findViewById(R.id.btn_qiehuan)
val Activity.save_pwd_btn: CheckBox get() = findViewById(R.id.save_pwd_btn)
val Activity.btn_login: Button get() = findViewById(R.id.btn_login)
