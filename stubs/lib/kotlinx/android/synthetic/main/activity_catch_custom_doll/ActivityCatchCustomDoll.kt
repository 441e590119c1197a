// Stands in for the accessors that the Kotlin Android Extensions plugin generates for
// layout/activity_catch_custom_doll.xml (kotlinx.android.synthetic.main.activity_catch_custom_doll.*), used by CatchDollKotlinCustomActivity and CatchDollKotlinCustomSaoActivity:
// one property per view id that the code uses, looked up in the activity on each read.
package kotlinx.android.synthetic.main.activity_catch_custom_doll

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.play.view.VideoPlayerIJK

/**
 * Gives the layout's views as typed properties of any Activity; unlike the plugin's generated
 * code, which keeps each view in a per-activity cache after its first lookup, nothing is cached
 * here, so every read of a property runs a fresh findViewById.
 */
val Activity.videoPlayerIJK_front: VideoPlayerIJK get() = findViewById(R.id.videoPlayerIJK_front)
val Activity.videoPlayerIJK_side: VideoPlayerIJK get() = findViewById(R.id.videoPlayerIJK_side)
val Activity.fl_loading: FrameLayout get() = findViewById(R.id.fl_loading)
val Activity.img_doll_now: ImageView get() = findViewById(R.id.img_doll_now)
val Activity.txt_catch_now: TextView get() = findViewById(R.id.txt_catch_now)
val Activity.img_close: ImageView get() = findViewById(R.id.img_close)
val Activity.img_change_camera: ImageView get() = findViewById(R.id.img_change_camera)
val Activity.txt_time: TextView get() = findViewById(R.id.txt_time)
val Activity.ershou1: ImageView get() = findViewById(R.id.ershou1)
val Activity.ershou: TextView get() = findViewById(R.id.ershou)
val Activity.ll_catch: LinearLayout get() = findViewById(R.id.ll_catch)
val Activity.img_move_up: ImageView get() = findViewById(R.id.img_move_up)
val Activity.img_move_left: ImageView get() = findViewById(R.id.img_move_left)
val Activity.img_move_right: ImageView get() = findViewById(R.id.img_move_right)
val Activity.img_move_down: ImageView get() = findViewById(R.id.img_move_down)
val Activity.txt_balance2: TextView get() = findViewById(R.id.txt_balance2)
val Activity.img_change_camera_catch: ImageView get() = findViewById(R.id.img_change_camera_catch)
val Activity.img_catch: ImageView get() = findViewById(R.id.img_catch)
val Activity.ll_catch_again: LinearLayout get() = findViewById(R.id.ll_catch_again)
val Activity.txt_again: TextView get() = findViewById(R.id.txt_again)
val Activity.ll_recharge1: LinearLayout get() = findViewById(R.id.ll_recharge1)
val Activity.txt_balance1: TextView get() = findViewById(R.id.txt_balance1)
val Activity.rl_ready: RelativeLayout get() = findViewById(R.id.rl_ready)
val Activity.ll_recharge: LinearLayout get() = findViewById(R.id.ll_recharge)
val Activity.txt_balance: TextView get() = findViewById(R.id.txt_balance)
val Activity.fl_ready: FrameLayout get() = findViewById(R.id.fl_ready)
val Activity.ll_ready: LinearLayout get() = findViewById(R.id.ll_ready)
val Activity.txt_zhunbei: TextView get() = findViewById(R.id.txt_zhunbei)
val Activity.txt_expenditure_jewel: TextView get() = findViewById(R.id.txt_expenditure_jewel)
val Activity.rv_other_bots: RecyclerView get() = findViewById(R.id.rv_other_bots)
val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
