// Stands in for the accessors that the Kotlin Android Extensions plugin generates for
// layout/findpwd_activity.xml (kotlinx.android.synthetic.main.findpwd_activity.*), used by FindPwdActivity:
// one property per view id that the code uses, looked up in the activity on each read.
package kotlinx.android.synthetic.main.findpwd_activity

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.quareza.zhuawawa.R

val Activity.edt_account: EditText get() = findViewById(R.id.edt_account)
val Activity.btn_confirm: Button get() = findViewById(R.id.btn_confirm)
