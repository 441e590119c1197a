// Stands in for the Kotlin Android Extensions' generated accessors (kotlinx.android.synthetic) of layout fragment_meinfo.
package kotlinx.android.synthetic.main.fragment_meinfo

import android.support.v4.app.Fragment
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quareza.zhuawawa.R

/**
 * Reading any of these before the fragment has a view throws here through view!!, while the
 * plugin's accessors return null in that case. The plugin's accessors also cache each view instead
 * of searching on every read.
 */
val Fragment.tv_mine_title: TextView get() = view!!.findViewById(R.id.tv_mine_title)
val Fragment.mine_tv_loginout: TextView get() = view!!.findViewById(R.id.mine_tv_loginout)
val Fragment.iv_mine_back: ImageView get() = view!!.findViewById(R.id.iv_mine_back)
val Fragment.ll_me: LinearLayout get() = view!!.findViewById(R.id.ll_me)
val Fragment.img_head: ImageView get() = view!!.findViewById(R.id.img_head)
val Fragment.txt_nickname: TextView get() = view!!.findViewById(R.id.txt_nickname)
val Fragment.user_id: TextView get() = view!!.findViewById(R.id.user_id)
val Fragment.diamond_num: TextView get() = view!!.findViewById(R.id.diamond_num)
val Fragment.grade: TextView get() = view!!.findViewById(R.id.grade)
val Fragment.btn_login: TextView get() = view!!.findViewById(R.id.btn_login)
val Fragment.recharge_btn: TextView get() = view!!.findViewById(R.id.recharge_btn)
val Fragment.txt_my_doll: TextView get() = view!!.findViewById(R.id.txt_my_doll)
val Fragment.catch_record_btn: TextView get() = view!!.findViewById(R.id.catch_record_btn)
val Fragment.offer_record_btn: TextView get() = view!!.findViewById(R.id.offer_record_btn)
val Fragment.mine_order_list: TextView get() = view!!.findViewById(R.id.mine_order_list)
val Fragment.deliver_address: TextView get() = view!!.findViewById(R.id.deliver_address)
val Fragment.fl_my_invitation_code: TextView get() = view!!.findViewById(R.id.fl_my_invitation_code)
val Fragment.txt_input_invitation_code: TextView get() = view!!.findViewById(R.id.txt_input_invitation_code)
val Fragment.txt_add_wechat: TextView get() = view!!.findViewById(R.id.txt_add_wechat)
val Fragment.chatonline: TextView get() = view!!.findViewById(R.id.chatonline)
val Fragment.sb_bg_music: TextView get() = view!!.findViewById(R.id.sb_bg_music)
val Fragment.clear_cache_btn: TextView get() = view!!.findViewById(R.id.clear_cache_btn)
val Fragment.about_us: TextView get() = view!!.findViewById(R.id.about_us)
val Fragment.txt_xieyi: TextView get() = view!!.findViewById(R.id.txt_xieyi)
val Fragment.txt_xieyi1: TextView get() = view!!.findViewById(R.id.txt_xieyi1)
val Fragment.txt_xieyiyonghu: TextView get() = view!!.findViewById(R.id.txt_xieyiyonghu)
val Fragment.txt_zhuxiao: TextView get() = view!!.findViewById(R.id.txt_zhuxiao)
