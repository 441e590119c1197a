// Stands in for the Kotlin Android Extensions' generated accessors (kotlinx.android.synthetic) of layout activity_mine_offers.
package kotlinx.android.synthetic.main.activity_mine_offers

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.quareza.zhuawawa.R

val Activity.order_list: RecyclerView get() = findViewById(R.id.order_list)
val Activity.tv_mine_title: TextView get() = findViewById(R.id.tv_mine_title)
val Activity.mine_tv_loginout: TextView get() = findViewById(R.id.mine_tv_loginout)
val Activity.iv_mine_back: ImageView get() = findViewById(R.id.iv_mine_back)
