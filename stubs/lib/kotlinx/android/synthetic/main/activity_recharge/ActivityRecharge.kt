// Stands in for the Kotlin Android Extensions' generated accessors (kotlinx.android.synthetic) of layout activity_recharge.
package kotlinx.android.synthetic.main.activity_recharge

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.quareza.zhuawawa.R

/**
 * Each of these calls findViewById on every read, whereas the plugin's generated accessors keep
 * every view they have found in a per-activity cache.
 */
val Activity.tv_mine_title: TextView get() = findViewById(R.id.tv_mine_title)
val Activity.mine_tv_loginout: TextView get() = findViewById(R.id.mine_tv_loginout)
val Activity.iv_mine_back: ImageView get() = findViewById(R.id.iv_mine_back)
val Activity.fl_loading: FrameLayout get() = findViewById(R.id.fl_loading)
val Activity.balance_txt: TextView get() = findViewById(R.id.balance_txt)
val Activity.recharge_sum_list: RecyclerView get() = findViewById(R.id.recharge_sum_list)
val Activity.recharge_type_radio: RadioGroup get() = findViewById(R.id.recharge_type_radio)
val Activity.recharge_wechat: RadioButton get() = findViewById(R.id.recharge_wechat)
val Activity.recharge_aliypay: RadioButton get() = findViewById(R.id.recharge_aliypay)
val Activity.vivochongzhidesc: TextView get() = findViewById(R.id.vivochongzhidesc)
