// Stands in for the Kotlin Android Extensions' generated accessors (kotlinx.android.synthetic) of layout activity_taoke.
package kotlinx.android.synthetic.main.activity_taoke

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.quareza.zhuawawa.R

val Activity.tv_mine_title: TextView get() = findViewById(R.id.tv_mine_title)
val Activity.mine_tv_loginout: TextView get() = findViewById(R.id.mine_tv_loginout)
val Activity.iv_mine_back: ImageView get() = findViewById(R.id.iv_mine_back)
val Activity.check_doll_list: RecyclerView get() = findViewById(R.id.check_doll_list)
