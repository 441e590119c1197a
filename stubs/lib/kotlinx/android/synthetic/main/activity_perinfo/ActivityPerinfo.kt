// Stands in for the Kotlin Android Extensions' generated accessors (kotlinx.android.synthetic) of layout activity_perinfo.
package kotlinx.android.synthetic.main.activity_perinfo

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.quareza.zhuawawa.R

/**
 * Calls findViewById on every read, while the plugin's accessors cache each found view per
 * activity.
 */
val Activity.tv_mine_title: TextView get() = findViewById(R.id.tv_mine_title)
val Activity.mine_tv_loginout: TextView get() = findViewById(R.id.mine_tv_loginout)
val Activity.iv_mine_back: ImageView get() = findViewById(R.id.iv_mine_back)
val Activity.iv_detail_avator: ImageView get() = findViewById(R.id.iv_detail_avator)
val Activity.tv_username: TextView get() = findViewById(R.id.tv_username)
val Activity.rl_head: RelativeLayout get() = findViewById(R.id.rl_head)
val Activity.ll_name: LinearLayout get() = findViewById(R.id.ll_name)
