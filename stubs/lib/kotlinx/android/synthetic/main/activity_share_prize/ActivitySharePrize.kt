// Stands in for the Kotlin Android Extensions' generated accessors (kotlinx.android.synthetic) of layout activity_share_prize.
package kotlinx.android.synthetic.main.activity_share_prize

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.quareza.zhuawawa.R

val Activity.share_friend_list: RecyclerView get() = findViewById(R.id.share_friend_list)
val Activity.more_btn: ImageView get() = findViewById(R.id.more_btn)
