package com.quareza.zhuawawa.me

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import app.base.BaseActivity
import com.quareza.zhuawawa.bean.TaokeBean
import com.quareza.zhuawawa.bean.TaokeRoomBean
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import common.ScreenUtil
import app.common.ImageLoaderHelper
import app.common.DividerItemDecoration
import com.quareza.zhuawawa.me.event.RefreshEvent
import com.makeramen.roundedimageview.RoundedImageView

import kotlinx.android.synthetic.main.activity_taoke.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows server items in a two-column grid that is filled page by page, and reloads from the first
 * page whenever a RefreshEvent is posted.
 */
class TaokeActivity : BaseActivity() {
    /**
     * This is taken from each successful response. Load-more only asks for another page while
     * currentPage is below it.
     */
    var totalPages = 0
    private var adapter: TaokeAdapter? = null
    private val items = ArrayList<TaokeBean>()
    private val backupItems = ArrayList<TaokeBean>()
    /**
     * A value of 1 makes the next response replace the list, as on the first load or a refresh. A
     * value of 2 appends the response as a later page. It is set before a request is sent and read
     * when the reply arrives.
     */
    private var loadType = 1
    var currentPage = 1

    override fun initView() {
        setLayoutResId(R.layout.activity_taoke)
    }

    override fun initData() {
        super.initData()
        // The activity is registered here and unregistered in onDestroy, so refresh events reach
        // it only while it is alive.
        EventBus.getDefault().register(this)
        initTitle()
        initRecyclerView()
        initBackButton()
    }

    private fun initBackButton() {
        iv_mine_back.setOnClickListener {
            finish()
        }
    }
    private fun initRecyclerView() {
        check_doll_list.layoutManager = LinearLayoutManager(this)
        val layoutManager = GridLayoutManager(baseContext, 2, GridLayoutManager.VERTICAL, false)
        check_doll_list.layoutManager = layoutManager
        adapter = TaokeAdapter()

        check_doll_list.addItemDecoration(
            DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.recycler_line_shape,0))

        check_doll_list.adapter = adapter
        // Binding the adapter to the list lets it attach and drive its own load-more footer.
        adapter?.bindToRecyclerView(check_doll_list)

        adapter!!.setOnItemClickListener(ItemClickListener)
        // With totalPages 3 and currentPage 3, the footer is ended and no request is sent. With
        // currentPage 2, the page becomes 3 before the request, so a failure must step it back.
        adapter!!.setOnLoadMoreListener({
            if (currentPage < totalPages) {
                currentPage++
                loadType = 2
                loadTaokeList()
            } else {
                adapter!!.loadMoreEnd()
            }
        }, check_doll_list)
        // This keeps the load-more footer from firing when the rows shown do not fill the screen.
        adapter!!.disableLoadMoreIfNotFullPage()
        loadTaokeList()
    }


    private fun loadTaokeList(){
        // Only the page number changes between calls. The other arguments are fixed, and the reply
        // comes back through the callback below.
        RetrofitService.createAPINoCache().getTaokeList(0,"",currentPage,200).enqueue(object : MyCallback<TaokeRoomBean, HttpResult<TaokeRoomBean>>() {
            override fun onAutoLogin() {

            }

            override fun onSuccess(bean: TaokeRoomBean?) {
                // A null result changes nothing: totalPages, the list and the footer all stay as
                // they were.
                if (bean == null) return
                totalPages = bean.totalPages
                val list = bean.voList
                // An empty page empties the grid on a reload, or tells the footer there is nothing
                // more on a later page.
                if (list.size > 0) {
                    val firstItem = list[0]
                    val name = firstItem?.title
                    updateList(list)
                } else {
                    clearData()
                }
            }
            override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                val errMsg = ctx!!.errorMsg
                showError(errMsg)
                // Failure on a reload is only shown as an error; the load-more footer is left as
                // it is. A failed later page takes the page number back for the retry.
                if (loadType != 1) {
                    currentPage--
                    adapter!!.loadMoreFail()
                }
            }

        })
    }

    /**
     * items keeps every row received so far. It is reset only on a reload, so it matches what the
     * adapter shows.
     */
    private fun updateList(list: ArrayList<TaokeBean>) {
        if (loadType == 1) {
            items.clear()
            backupItems.clear()
        }
        items.addAll(list)

        if (loadType == 1) {
            adapter!!.setNewData(list)
        } else {
            adapter!!.addData(list)
            // Marking the load complete lets the footer trigger the next page when the user
            // scrolls to it.
            adapter!!.loadMoreComplete()
        }
    }

    private fun clearData() {
        if (loadType == 1) {
            // A null list leaves the grid empty.
            adapter!!.setNewData(null)
        } else {
            adapter!!.loadMoreEnd()
        }
    }
    private fun initTitle() {
        tv_mine_title.text = resources.getString(R.string.taoke_doll)
        // The text on the title bar's right side is cleared on this screen.
        mine_tv_loginout.text = ""
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RefreshEvent) {
        // A refresh always replaces the list with the first page rather than appending to it.
        loadType = 1
        currentPage = 1
        loadTaokeList()
    }

    private object ItemClickListener: BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            val room = adapter!!.data[position] as TaokeBean
        }
    }


    /**
     * Each cell gets its title, its price followed by 元, and a square image. The side of that
     * square is measured once and then reused.
     */
    private class TaokeAdapter : BaseQuickAdapter<TaokeBean, BaseViewHolder>(R.layout.taoke_item) {
        private var imageWidth: Int = 0
        private var imageHeight: Int = 0
        /**
         * This stays false until the first image has been laid out. Every cell bound before that
         * layout pass adds its own listener.
         */
        private var loaded: Boolean? = false
        override fun convert(holder: BaseViewHolder?, item: TaokeBean?) {
            val rootView = holder!!.getView<LinearLayout>(R.id.root)
            val rootParams = rootView.layoutParams
            val pos = holder.layoutPosition
            Log.i("test", " layoutPosition: $pos")
            // Position 0 gives (0+1)%2 == 1, so even positions form the left column and get right
            // padding. Odd positions get left padding, which leaves a gap of 8 dp between the
            // columns.
            if ((pos + 1) % 2 == 1) {
                rootView.setPadding(0, 0,  ScreenUtil.dp2px(mContext, 4f),  ScreenUtil.dp2px(mContext, 4f))
            } else {
                rootView.setPadding(ScreenUtil.dp2px(mContext, 4f), 0, 0, ScreenUtil.dp2px(mContext, 4f))
            }
            val imgBg = holder.getView<RoundedImageView>(R.id.img_bg)

            if (loaded == false) {
                val vto = imgBg.viewTreeObserver
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                    override fun onGlobalLayout() {
                        // The listener removes itself on its first call, so each view is resized
                        // only once.
                        imgBg.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val params = imgBg.layoutParams
                        // The height is set equal to the measured width to make the image square.
                        // A width of 340 px gives a 340×340 image, and that size is stored for
                        // later cells.
                        params.height = imgBg.measuredWidth
                        imageWidth = imgBg.measuredWidth
                        imageHeight = imgBg.measuredWidth
                        imgBg.layoutParams = params
                        loaded = true
                        val pictureUrl = item!!.pict_url
                        // The image is loaded 50 ms later, after the new size has been applied. A
                        // null or empty URL leaves the view as it was.
                        imgBg.postDelayed({
                            if (pictureUrl != null && !TextUtils.isEmpty(pictureUrl)) {
                                ImageLoaderHelper.getInstance().loadImage(mContext, pictureUrl, imgBg)
                            }
                        }, 50)
                    }
                })
            } else {
                // Later cells reuse the stored size without measuring again. If both values are
                // still 0, the view keeps its current layout params.
                if (imageWidth > 0 || imageHeight > 0) {
                    imgBg.layoutParams = FrameLayout.LayoutParams(imageWidth, imageHeight)
                }
                val pictureUrl = item!!.pict_url
                imgBg.postDelayed({
                    if (pictureUrl != null && !TextUtils.isEmpty(pictureUrl)) {
                        ImageLoaderHelper.getInstance().loadImage(mContext, pictureUrl, imgBg)
                    }
                }, 50)
            }
            val nameTex = holder.getView<TextView>(R.id.room_name)
            nameTex.text = item!!.title
            val diaTex = holder.getView<TextView>(R.id.dia_count)
            diaTex.text = "${item.reserve_price}元"
        }


    }

}
