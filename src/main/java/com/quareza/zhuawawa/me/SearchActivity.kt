/*
 * Shows paged search results for a keyword from the launching extras as a two-column grid of
 * machines, and opens a play screen when one is tapped. initData reads the keyword and registers
 * with EventBus, then sets up the list; that setup fetches the video address and requests page 1.
 * Each page request rebuilds a table of per-machine limits from the logged-in user. Each response
 * passes through applyDolls, which drops machines listed in that table before handing the rest to
 * the adapter. The page counter is shared by the load-more listener, the failure handler,
 * applyDolls and showEmpty, which all branch on whether it is 1.
 */
package com.quareza.zhuawawa.me

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseActivity
import app.common.BackgroundStyler
import app.common.DividerItemDecoration
import app.common.ImageLoaderHelper
import common.ScreenUtil
import app.common.ToastUtils
import common.UserManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.bean.DollBean
import com.quareza.zhuawawa.bean.DollRoomBean
import com.quareza.zhuawawa.hpage.bean.PersonalBean
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.common.CommonApi
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.me.bean.VideoIPBean
import com.quareza.zhuawawa.play.CatchDollKotlinCustomActivity
import com.quareza.zhuawawa.play.CatchDollKotlinCustomExchangeActivity
import com.makeramen.roundedimageview.RoundedImageView
import event.AddressChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchActivity : BaseActivity() {
    /**
     * Set from every successful response; the load-more listener compares page against it to
     * decide whether another request is made.
     */
    var totalPages = 0

    private var dollAdapter: DollAdapter? = null
    private val dolls = ArrayList<DollBean>()
    private val filteredDolls = ArrayList<DollBean>() // 过滤后的娃娃
    /**
     * 1-based, raised before each load-more request and lowered again by onLoadMoreFailed, so
     * after a failure it names the last page that did load.
     */
    private var page = 1
    private var keyword = ""

    private var videoIp = ""
    /**
     * Keys are physical machine ids; replaced with a fresh map on every loadDollPage call, so
     * filtering follows the user data read for the latest request.
     */
    private var memberPowerLimits: HashMap<Int, Int> = HashMap() // 存储需要过滤的机器ID及对应的限制值

    override fun initData() {
        super.initData()
        if (extras != null) {
            val bundle: Bundle = extras!!
            // If the extras lack "parm", toString on the null result makes the keyword the literal
            // text "null" rather than empty.
            keyword = bundle.getString("parm").toString() + ""
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initTitle()
        initRecyclerView()
        initClickListeners()
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.tv_mine_title).text = "搜索结果"
        findViewById<TextView>(R.id.mine_tv_loginout).text = ""
    }

    private fun initClickListeners() {
        findViewById<ImageView>(R.id.iv_mine_back).setOnClickListener { v: View? -> finish() }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.check_doll_list).layoutManager = LinearLayoutManager(this)

        val gridLayoutManager = GridLayoutManager(getBaseContext(), 2, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.check_doll_list).layoutManager = gridLayoutManager
        dollAdapter = DollAdapter()
        // 设置每个item之间的距离
        findViewById<RecyclerView>(R.id.check_doll_list).addItemDecoration(
            DividerItemDecoration(
                activity,
                LinearLayoutManager.VERTICAL,
                R.drawable.recycler_line_shape,
                0
            )
        )
        findViewById<RecyclerView>(R.id.check_doll_list).adapter = dollAdapter
        dollAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.check_doll_list))
        // The address arrives asynchronously and failures are ignored, so a tap before it arrives,
        // or after a failed fetch, passes an empty VideoIP extra.
        RetrofitService.createAPI().getVideoIP()
            .enqueue(object : MyCallback<VideoIPBean, HttpResult<VideoIPBean>>() {
                public override fun onAutoLogin() {
                }

                public override fun onFailed(errorCtx: HttpResult.ErrorCtx) {
                }

                public override fun onSuccess(resultData: VideoIPBean) {
                    videoIp = resultData.value
                }
            })

        dollAdapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // With totalPages 3, requests go out at page 2 and 3; the next request at page 3
                // ends loading instead of asking for page 4.
                if (page < totalPages) {
                    page++
                    loadDollPage()
                } else {
                    dollAdapter!!.loadMoreEnd()
                }
            }
        }, findViewById<RecyclerView>(R.id.check_doll_list))

        // Keeps the load-more footer from firing when the first page does not fill the screen.
        dollAdapter!!.disableLoadMoreIfNotFullPage()

        // 设置RecyclerView的点击事件监听器
        dollAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                val bean = adapter.getData()[position] as DollBean

                // Machines whose name starts with this prefix open the exchange variant of the
                // play screen; both branches pass the same three extras.
                if (bean.name.startsWith("（兑换")) {
                    val intent = Intent(
                        this@SearchActivity, CatchDollKotlinCustomExchangeActivity::class.java
                    )
                    intent.putExtra("machineId", bean.machineId)
                    intent.putExtra("imagePath", bean.imagePath)
                    intent.putExtra("VideoIP", videoIp)

                    startActivity(intent)
                } else {
                    val intent = Intent(this@SearchActivity, CatchDollKotlinCustomActivity::class.java)
                    intent.putExtra("machineId", bean.machineId)
                    intent.putExtra("imagePath", bean.imagePath)
                    intent.putExtra("VideoIP", videoIp)
                    startActivity(intent)
                }

            }
        })

        // Runs after the adapter and listeners exist, because the response callbacks call into
        // dollAdapter.
        loadDollPage()
    }

    // 应用过滤并更新适配器
    private fun applyDolls(source: ArrayList<DollBean>) {
        // Page 1 means a fresh result set, so earlier rows are discarded before the new ones are
        // added.
        if (page == 1) {
            // 刷新时清空列表
            dolls.clear()
            filteredDolls.clear()
        }

        // With limits {12: -600}, items whose phyMachineId is 12 are removed and all others kept,
        // so a page can show fewer than the 10 rows requested, or none.
        val finalList = if (memberPowerLimits.isNotEmpty()) {
            val filtered = ArrayList<DollBean>()
            for (item in source) {
                if (!memberPowerLimits.containsKey(item.phyMachineId)) {
                    filtered.add(item) // 保留不在过滤名单中的项
                }
            }
            filtered
        } else {
            source
        }

        dolls.addAll(finalList)

        if (page == 1) {
            // setNewData replaces the adapter's rows with the first page, while later pages are
            // appended and the load-more footer is reset for the next request.
            dollAdapter!!.setNewData(finalList)
        } else {
            dollAdapter!!.addData(finalList)
            dollAdapter!!.loadMoreComplete()
        }
    }

    // 加载更多失败处理
    private fun onLoadMoreFailed() {
        // A failed first page leaves no load-more footer to mark as failed. Only the toast is
        // shown. A failed later page takes the page number back so the retry asks for it again.
        if (page != 1) {
            page--
            dollAdapter!!.loadMoreFail()
        }
    }

    private fun loadDollPage() {
        // 获取会员信息
        val mem: PersonalBean? = UserManager.instance.getUser()
        // With no logged-in user the request uses vip 0 and no machines are filtered.
        var vip = 0
        var powermemberinfo : String = ""
        if (mem != null){
            vip = mem.vip
            powermemberinfo = mem.powermemberinfo ?: ""
        }

        var dotId = ""
        memberPowerLimits = HashMap()
        // 解析powermemberinfo，格式为 id=值，以逗号分隔
        if (powermemberinfo.isNotEmpty()) {
            // For "12=-600,13=-100,x=5", 12 maps to -600, 13 is skipped because -100 is not below
            // -500, and "x=5" fails toInt and is only logged.
            for (item in powermemberinfo.split(",")) {
                if (item.isBlank()) continue
                val parts = item.split("=")
                if (parts.size < 2) continue
                val key = parts[0].trim()
                val value = parts[1].trim()
                if (key.isEmpty() || value.isEmpty()) continue
                try {
                    val machineId = key.toInt()
                    val limit = value.toInt()
                    if (limit < -500) { // 只记录小于 -500 的项
                        memberPowerLimits[machineId] = limit
                    }
                } catch (e: NumberFormatException) {
                    Log.w("SearchActivity", "powermemberinfo parse fail: $item", e)
                }
            }
        }

        // 加载数据
        val index = "front/member/tabdotmemberid?dotid=888896".indexOf("dotid=")
        if (index != -1) {
            val dotIdx = index + "dotid=".length
            dotId = "front/member/tabdotmemberid?dotid=888896".substring(dotIdx)
        }
        // Requests ten machines per page for the current keyword, vip level and page number,
        // through the API variant without caching.
        val call = RetrofitService.createAPINoCache()
            .getQueryMachineBySetInMysqlSearchvip(
                dotId,
                keyword,
                vip,
                page,
                10
            )

        call.enqueue(object : MyCallback<DollRoomBean, HttpResult<DollRoomBean>>() {
            override fun onAutoLogin() {
            }

            override fun onFailed(errorCtx: HttpResult.ErrorCtx) {
                // Rolls the page back before the toast so the adapter's retry asks for the same
                // page again.
                onLoadMoreFailed()
                errorCtx.errorMsg?.let { ToastUtils.showToast(it) }
            }

            override fun onSuccess(resultData: DollRoomBean) {
                totalPages = resultData.totalPages
                val voList = resultData.voList
                // An empty list on page 1 shows an empty grid, and on a later page marks the end
                // of loading; totalPages is stored either way.
                if (voList.isNotEmpty()) {
                    applyDolls(voList)
                } else {
                    showEmpty()
                }
            }
        })
    }

    private fun showEmpty() {
        // Passing null to setNewData clears every row, so an empty first page shows no stale
        // results.
        if (page == 1) {
            // 首次加载没有数据
            dollAdapter!!.setNewData(null)
        } else {
            dollAdapter!!.loadMoreEnd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun initView() {
        this.setLayoutResId(R.layout.activity_taoke)
    }

    /**
     * Gives the activity a subscriber method so the EventBus registration in initData is accepted;
     * the event itself is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: AddressChangedEvent) {
    }

    /**
     * Binds each DollBean into a grid cell: the status badge, padding by column, a square image,
     * the name and a per-play price.
     */
    class DollAdapter : BaseQuickAdapter<DollBean?, BaseViewHolder?>(R.layout.hp_grid_item) {
        // 标记是否已经测量过尺寸
        var sizeMeasured: Boolean? = false
        var imageWidth = 0
        var imageHeight = 0

        private fun setLabel(view: TextView, s: String) {
            view.text = s
        }

        // 加载圆角图片
        private fun loadRoundedImage(imageUrl: String?, adapter: DollAdapter, view: RoundedImageView) {
            if (!imageUrl.isNullOrEmpty()) {
                // Paths that do not start with "http" are treated as relative and joined to the
                // image base URL; null or empty paths load nothing.
                val finalUrl = if (!imageUrl.startsWith("http")) {
                    CommonApi.QI_NIU_BASE_URL + imageUrl
                } else {
                    imageUrl
                }
                ImageLoaderHelper.getInstance().loadImageWithDefaults(adapter.mContext, finalUrl, view)
            }
        }

        private fun setIdleStatus(view: TextView, s: String) {
            // Each status helper paints a rounded background of radius 36 in its own color and
            // then sets the text.
            BackgroundStyler.applyRoundedBackground(view, Color.parseColor("#4DE68B"), 36f)
            setLabel(view, s)
        }

        private fun setRepairStatus(view: TextView, s: String) {
            BackgroundStyler.applyRoundedBackground(view, Color.parseColor("#FFB901"), 36f)
            setLabel(view, s)
        }

        private fun setInUseStatus(view: TextView, s: String) {
            BackgroundStyler.applyRoundedBackground(view, Color.parseColor("#F75153"), 36f)
            setLabel(view, s)
        }

        override fun convert(
            holder: BaseViewHolder?,
            bean: DollBean?
        ) {
            // Any other status, or a null bean, leaves the badge untouched, so a recycled view
            // keeps its previous label and color.
            when (bean?.status) {
                "NOT_IN_USE" -> setIdleStatus(holder!!.getView<TextView>(R.id.status), "空闲中")
                "REPAIR" -> setRepairStatus(holder!!.getView<TextView>(R.id.status), "维修中")
                "IN_USE" -> setInUseStatus(holder!!.getView<TextView>(R.id.status), "使用中")
            }
            val root = holder!!.getView<LinearLayout>(R.id.root)
            val layoutParent = root.layoutParams
            val pos = holder.layoutPosition // 获取当前位置
            Log.i("test", " layoutPosition: $pos")

            // 根据位置的奇偶性设置内边距
            if ((pos + 1) % 2 == 1) {
                root.setPadding(
                    0,
                    0,
                    ScreenUtil.dp2px(mContext, 4f),
                    ScreenUtil.dp2px(mContext, 4f)
                )  // 左侧设置padding
            } else {
                root.setPadding(
                    ScreenUtil.dp2px(mContext, 4f),
                    0,
                    0,
                    ScreenUtil.dp2px(mContext, 4f)
                ) // 右侧设置padding
            }

            // 动态设置ImageView的高度与宽度相同以确保正方形
            val img_bg = holder.getView<RoundedImageView>(R.id.img_bg)

            // 使用ViewTreeObserver获取ImageView实际宽度，确保获取到准确的宽度值
            if (sizeMeasured == false) {
                // Every row bound before the first layout pass finishes registers its own
                // listener, since sizeMeasured turns true only inside the callback.
                val observer = img_bg.viewTreeObserver
                observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // 移除监听器避免重复调用
                        img_bg.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        // 设置高度等于宽度，实现正方形
                        val params = img_bg.layoutParams
                        val viewWidth = img_bg.measuredWidth
                        params.height = viewWidth
                        imageWidth = viewWidth    // 保存宽度用于后续使用
                        imageHeight = viewWidth   // 保存高度用于后续使用
                        img_bg.layoutParams = params

                        // 标记已经测量完成
                        sizeMeasured = true

                        // 现在加载网络图片，因为已经确保高度已经通过宽度重新计算
                        val imageUrl = bean!!.imagePath
                        // The load is posted 50ms later so the new height is applied before the
                        // image is fetched into the view.
                        img_bg.postDelayed({ loadRoundedImage(imageUrl, this@DollAdapter, img_bg) }, 50)
                    }
                })
            } else {
                // 如果已经测量过，则直接更新尺寸并加载网络图片
                if (imageWidth > 0 || imageHeight > 0) {
                    // Assumes img_bg sits inside a FrameLayout; the saved width is used as both
                    // sides to keep the image square without measuring again.
                    val params = FrameLayout.LayoutParams(imageWidth, imageHeight)
                    img_bg.layoutParams = params
                }

                // 延迟加载网络图片
                val imageUrl = bean!!.imagePath
                img_bg.postDelayed({ loadRoundedImage(imageUrl, this@DollAdapter, img_bg) }, 50)
            }

            val roomname = holder.getView<TextView>(R.id.room_name)
            roomname.text = bean!!.name

            val diaCount = holder.getView<TextView>(R.id.dia_count)
            // The coin value is converted to an integer before "/次" is appended, so the price
            // shows without decimals.
            diaCount.text = bean.coin.toInt().toString() + "/次"
        }
    }


}
