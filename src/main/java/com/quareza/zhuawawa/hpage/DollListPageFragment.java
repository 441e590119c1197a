/*
 * Shows a paged two-column grid of doll machines, with an optional header of banners and a
 * rotating bulletin line. Page 1 loads come from loadData, the swipe-refresh listener and the
 * StateLayout's onLoad, which all call loadDolls(1). loadDolls builds a filter map from the cached
 * user info and asks for 10 machines per page. It then hands the result to appendDolls,
 * finishLoadMore or showLoadError, and each of these branches on pageIndex. Scrolling to the end
 * raises pageIndex while it is below totalPages and calls loadDolls(2). initViews reads filterStr,
 * so it relies on readArguments having filled it from the arguments newInstance sets.
 */
package com.quareza.zhuawawa.hpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.bean.DollBean;
import com.quareza.zhuawawa.bean.DollRoomBean;
import com.quareza.zhuawawa.hpage.adpater.DollGridAdapter;
import com.quareza.zhuawawa.hpage.bean.PersonalBean;
import com.quareza.zhuawawa.hpage.bean.SystemBulletin;
import com.quareza.zhuawawa.http.RetrofitService;
import com.quareza.zhuawawa.http.common.CommonApi;
import com.quareza.zhuawawa.http.response.HttpResult;
import com.quareza.zhuawawa.http.response.MyCallback;
import com.quareza.zhuawawa.me.IMGActivity;
import com.quareza.zhuawawa.me.bean.ToptagBean;
import com.quareza.zhuawawa.me.bean.VideoIPBean;
import com.quareza.zhuawawa.play.CatchDollKotlinCustomActivity;
import com.quareza.zhuawawa.play.CatchDollKotlinCustomExchangeActivity;
import com.quareza.zhuawawa.play.fragment.BaseDataFragment;
import com.quareza.zhuawawa.widget.VerticalSwipeRefreshLayout;
import com.quareza.zhuawawa.widget.banner.BannerLayout;

import java.util.ArrayList;
import java.util.HashMap;

import common.UserManager;
import app.common.ToastUtils;

public class  DollListPageFragment extends BaseDataFragment {
    private RecyclerView recyclerView;
    private stateview.StateLayout dollStateLayout;
    private DollGridAdapter dollAdapter;
    private VerticalSwipeRefreshLayout refreshLayout;
    private ArrayList<DollBean> dollList = new ArrayList<>();
    /**
     * The 1-based page last asked for. A refresh resets it to 1, load-more raises it before the
     * request, and showLoadError lowers it again when that page fails.
     */
    private int pageIndex = 1;
    /**
     * The page count from the last accepted response. Because it starts at 0, load-more ends at
     * once until the first page has loaded.
     */
    private int totalPages = 0;
    private int filterType = 0;
    /**
     * An empty value turns on the banner and bulletin header in initViews and in the StateLayout's
     * onLoad.
     */
    private String filterStr;
    private BannerLayout bannerLayout;
    private ViewFlipper noticeFlipper;
    private View headerView;
    private LinearLayout detailButton;
    /**
     * Filled by the getVideoIP request in loadBanners and passed to both play screens. It stays
     * empty if the header is off or that request fails.
     */
    private String videoIp = "";
    private ArrayList<DollBean> bulletinList; // 进入公告详情要传的数据
    /**
     * Rebuilt on every loadDolls call. It holds only entries whose value is below -500, and
     * appendDolls drops machines whose phyMachineId is a key.
     */
    HashMap<Integer, Integer> memberPowerMap = null; // 判断是否在powermemberinfo里

    /**
     * Sets the tap handler that opens the bulletin detail for the flipper's current child by id,
     * then starts the bulletin load that fills the flipper.
     */
    private void setupDetailButton() {
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bd = new Bundle();
                int displayedChild = noticeFlipper.getDisplayedChild();
                // displayedChild indexes the views built in loadNoticeFlipper, one per bulletin,
                // so it matches positions in bulletinList. If bulletins haven't loaded, the tap
                // returns without doing anything.
                if (bulletinList != null && displayedChild < bulletinList.size()) {
                    bd.putInt("id", bulletinList.get(displayedChild).getId());
                } else {
                    return;
                }
                Intent intent = new Intent(getContext(), BrodcastDtlActivity.class);
                intent.putExtra("data", bd);
                getContext().startActivity(intent);
            }
        });
        loadNoticeFlipper();
    }

    /**
     * readArguments reads these keys back. A null strfilter comes back as "", because
     * Bundle.getString returns the default for a null value, so the header is shown.
     */
    public static DollListPageFragment newInstance(int type, String strfilter) {
        DollListPageFragment dollFragment = new DollListPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("filter", type);
        bundle.putString("strfilter", strfilter);
        dollFragment.setArguments(bundle);
        return dollFragment;
    }

    /**
     * Handles an empty page: on page 1 it clears the dolls an earlier load showed, stops the
     * refresh and lets the state layout show its empty view; on later pages it marks the list as
     * complete.
     */
    private void finishLoadMore() {
        if (pageIndex == 1) {
            dollList.clear();
            dollAdapter.setNewData(null);
            finishRefresh();
            dollStateLayout.refreshState();
        } else {
            dollAdapter.loadMoreEnd();
        }
    }

    /**
     * Filters, then on page 1 replaces the adapter data and ends the refresh, or appends on later
     * pages. Example: page 1 returns machines A, B and C, and B's phyMachineId is in
     * memberPowerMap; dollList and the adapter then hold only A and C.
     */
    private void appendDolls(ArrayList<DollBean> list) {
        if (dollList == null || list == null) return;
        if (pageIndex == 1) {
            dollList.clear();
        }
        if (memberPowerMap != null && memberPowerMap.size() > 0) {
            ArrayList<DollBean> tmpList = new ArrayList<>();
            for (DollBean item : list) {
                if (!memberPowerMap.containsKey(item.getPhyMachineId())) {
                    tmpList.add(item);
                }
            }
            // The filtered copy replaces list, so dollList and the adapter receive the same items.
            list = tmpList;
        }

        dollList.addAll(list);
        if (pageIndex == 1) {
            dollAdapter.setNewData(list);
            dollAdapter.loadMoreComplete();
            finishRefresh();
        } else {
            dollAdapter.addData(list);
            dollAdapter.loadMoreComplete();
        }
    }

    private void showLoadError() {
        // On page 1 only the refresh indicator is stopped, and the dolls already shown stay in
        // place.
        if (pageIndex == 1) {
            finishRefresh();
        } else {
            // The failed page is asked for again when the footer is tapped.
            pageIndex--;
            dollAdapter.loadMoreFail();
        }
    }

    private void loadNoticeFlipper() {
        // 获得系统公告
        RetrofitService.INSTANCE.createAPI().getSystemBannerList()
                .enqueue(new MyCallback<SystemBulletin, HttpResult<SystemBulletin>>() {
                    @Override
                    public void onSuccess(SystemBulletin systemBulletin) {
                        // Stored for the tap handler in setupDetailButton, which indexes it by the
                        // flipper's displayed child.
                        bulletinList = systemBulletin.getVoList();
                        int len = systemBulletin.getVoList().size();
                        // Clearing first keeps repeated calls from stacking duplicate views; both
                        // initViews and onLoad reach this method through setupDetailButton.
                        noticeFlipper.removeAllViews();
                        for (int i = 0; i < len; i++) {
                            View view = LayoutInflater.from(context).inflate(R.layout.flipper_content, null);
                            TextView textView = view.findViewById(R.id.flipper_text);
                            if (bulletinList != null && i < len && bulletinList.get(i)!= null) {
                                textView.setText(bulletinList.get(i).getName());
                            }
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            textView.setSingleLine();
                            noticeFlipper.addView(view);
                        }
                    }

                    @Override
                    public void onFailed(@Nullable HttpResult.ErrorCtx errorCtx) {

                    }

                    @Override
                    public void onAutoLogin() {

                    }
                });
    }

    /**
     * If a swipe refresh is running, this only hides its spinner; otherwise it asks the state
     * layout to refresh its state.
     */
    private void finishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        } else {
            dollStateLayout.refreshState();
        }
    }

    // mode 1:刷新, 2:加载更多
    private void loadDolls(int mode) {
        // Load-more relies on the caller having already raised pageIndex before calling with mode
        // 2.
        if (mode == 1) {
            pageIndex = 1;
        }
        // vip and powermemberinfo stay at 0 and "" when no personal info is cached.
        Integer vip = 0;
        String powermemberinfo = "";
        PersonalBean info = UserManager.INSTANCE.getPersonalInfo();
        if (info != null) {
            vip = info.getVip();
            powermemberinfo = info.getPowermemberinfo();
        }
        memberPowerMap = new HashMap<>();
        // The input is comma-separated key=value pairs. Example: "12=-600, 13=-100,x=5" gives
        // {12=-600}. " 13=-100" is trimmed and then skipped because -100 >= -500, and "x=5" fails
        // to parse and is only logged.
        if (powermemberinfo != null && powermemberinfo.length() > 0) {
            String[] arr = powermemberinfo.split(",");
            for (String item : arr) {
                if (TextUtils.isEmpty(item)) continue;
                String[] fields = item.split("=");
                // Items with no '=' or more than one are skipped; "a=" also splits to one field
                // because String.split drops trailing empty strings.
                if (fields.length != 2) {
                    continue;
                }
                String keyStr = fields[0].trim();
                String valStr = fields[1].trim();
                if (TextUtils.isEmpty(keyStr) || TextUtils.isEmpty(valStr)) {
                    continue;
                }
                try {
                    int key = Integer.parseInt(keyStr);
                    int val = Integer.parseInt(valStr);
                    if (val >= -500) {
                        continue;
                    }
                    memberPowerMap.put(key, val);
                } catch (NumberFormatException error) {
                    Log.w("DollListPageFragment", "powermemberinfo parse fail, item=" + item, error);
                    // 忽略格式错误，继续后续解析
                }
            }
        }

        // dotId becomes the text after "dotid=" in this fixed path, and that text is sent as the
        // dot id argument below. If the key were missing, an empty string would be sent instead.
        String dotId = "front/member/tabdotmemberid?dotid=888896";
        String dotIdKey = "dotid=";
        int startIndex = dotId.indexOf(dotIdKey);
        if (startIndex != -1) {
            startIndex = startIndex + dotIdKey.length();
            dotId = dotId.substring(startIndex);
        } else {
            dotId = "";
        }
        // Captures the page this request is for, so the callbacks can compare it with pageIndex
        // when they run. Refresh responses (mode 1) are never dropped by that check.
        final int page = pageIndex;
        RetrofitService.INSTANCE.createAPINoCache()
            .getMachineListBySetInMysqlFullVip(filterType, dotId, filterStr, vip, pageIndex, 10)
            .enqueue(new MyCallback<DollRoomBean, HttpResult<DollRoomBean>>() {
                @Override
                public void onSuccess(DollRoomBean dollRoom) {
                    // A later page asked for before a refresh started over is dropped.
                    if (mode == 2 && page != pageIndex) return;
                    // Updated on every accepted response, and the load-more listener compares
                    // pageIndex against it.
                    totalPages = dollRoom.getTotalPages();
                    ArrayList<DollBean> list = dollRoom.getVoList();
                    // An empty page goes to finishLoadMore, which clears the list on page 1 or
                    // ends load-more on later pages.
                    if (list.size() > 0) {
                        appendDolls(list);
                    } else {
                        finishLoadMore();
                    }
                }

                @Override
                public void onFailed(@Nullable HttpResult.ErrorCtx errorCtx) {
                    if (mode == 2 && page != pageIndex) return;
                    // The page is rolled back first, and a toast is shown only when the error
                    // carries a message.
                    showLoadError();
                    if (errorCtx != null && errorCtx.getErrorMsg()!= null) {
                        ToastUtils.showToast(errorCtx.getErrorMsg());
                    }
                }

                @Override
                public void onAutoLogin() {

                }
            });
    }

    /**
     * Starts three independent requests: banner image URLs, banner click links and the video IP.
     * Each one fails without any visible effect. Images and links are matched by their position in
     * the banner.
     */
    private void loadBanners() {
        RetrofitService service = RetrofitService.INSTANCE;
        service.createAPI().getBannerImg().enqueue(new MyCallback<ToptagBean, HttpResult<ToptagBean>>() {
            @Override
            public void onSuccess(ToptagBean bean) {
                if (bean == null) {
                    return;
                }
                String picUrl = bean.getValue();
            if (picUrl == null || picUrl.isEmpty()) {
                    return;
                }
                // Example: "a.png,,b.png" gives [base+"a.png", "", base+"b.png"]. Relative entries
                // get CommonApi.QI_NIU_BASE_URL in front, entries starting with "http" are kept as
                // they are, and empty entries are added unchanged.
                String[] urls = picUrl.split(",");
                if (urls == null || urls.length < 1) {
                    return;
                }
                ArrayList<String> urlList = new ArrayList<>();
                for (int i = 0; i< urls.length; i++) {
                    if (urls[i] != null && !TextUtils.isEmpty(urls[i])) {
                        if (!urls[i].startsWith("http"))
                            urls[i] = CommonApi.QI_NIU_BASE_URL + urls[i];
                    }
                    urlList.add(urls[i]);
                }
                bannerLayout.setImageUrls(urlList);
            }

            @Override
            public void onFailed(@Nullable HttpResult.ErrorCtx errorCtx) {
            }

            @Override
            public void onAutoLogin() {

            }
        });

        service.createAPI().getBannerLink().enqueue(new MyCallback<ToptagBean, HttpResult<ToptagBean>>() {
            @Override
            public void onSuccess(ToptagBean bean) {
                if (bean == null) {
                    return;
                }
                String linkUrl = bean.getValue();
                if (linkUrl == null || linkUrl.isEmpty()) {
                    return;
                }
                String[] links = linkUrl.split(",");
                if (links == null || links.length < 1) {
                    return;
                }
                ArrayList<String> linkList = new ArrayList<>();
                for (int i = 0; i < links.length; i++) {
                    linkList.add(links[i]);
                }
                // The click listener is installed only after the links arrive, and its closure
                // keeps this call's linkList.
                bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        String url;
                        // A position past the end of the links falls back to the first link.
                        // Example: with three images and two links, tapping the third image opens
                        // link 0.
                        if (linkList == null || linkList.isEmpty() || position > linkList.size() - 1) {
                            position = 0;
                        }
                        url = linkList.get(position);
                        // Relative links get the same base-URL prefix as the images. The result is
                        // sent to IMGActivity under the "invitationCode" extra.
                        if (!url.startsWith("http"))
                            url = CommonApi.QI_NIU_BASE_URL + url;

                        Intent intent = new Intent(getContext(), IMGActivity.class);
                        intent.putExtra("invitationCode", url);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailed(@Nullable HttpResult.ErrorCtx errorCtx) {
            }

            @Override
            public void onAutoLogin() {
            }
        });

        service.createAPI().getVideoIP().enqueue(new MyCallback<VideoIPBean, HttpResult<VideoIPBean>>() {
            @Override
            public void onSuccess(VideoIPBean bean) {
                if (bean == null) {
                    return;
                }
                // A later failed request keeps the previous value.
                videoIp = bean.getValue();
            }

            @Override
            public void onFailed(@Nullable HttpResult.ErrorCtx errorCtx) {

            }

            @Override
            public void onAutoLogin() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("DollListPageFragment", "onResume()");
    }

    @Override
    protected void loadData() {
        // Always reloads from page 1.
        loadDolls(1);
    }

    @Override
    public void readArguments() {
        // getArguments must return a Bundle, so the fragment has to be created through
        // newInstance.
        Bundle bundle = getArguments();
        filterType = bundle.getInt("filter", 0);
        filterStr = bundle.getString("strfilter", "");
    }

    @Override
    protected void initViews() {
        dollAdapter = new DollGridAdapter();
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(dollAdapter);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.main_head_view, null);
        bannerLayout = headerView.findViewById(R.id.banner);
        noticeFlipper = headerView.findViewById(R.id.filpper);
        detailButton = headerView.findViewById(R.id.dtl_btn);
        // The header is always added but stays hidden unless filterStr is empty.
        headerView.setVisibility(View.GONE);
        dollAdapter.addHeaderView(headerView);
        if ("".equals(filterStr)) { // 无筛选时显示轮播图和公告
            headerView.setVisibility(View.VISIBLE);
            loadBanners();
            setupDetailButton();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDolls(1);
            }
        });
        dollAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with totalPages 3 and pageIndex 2, this asks for page 3; when pageIndex
                // reaches 3, load-more ends.
                if (pageIndex < totalPages) {
                    pageIndex++;
                    loadDolls(2);
                } else {
                    dollAdapter.loadMoreEnd();
                }
            }
        }, recyclerView);
        dollAdapter.disableLoadMoreIfNotFullPage();
        dollAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores positions outside the adapter's data list.
                if (position >= dollAdapter.getData().size()) return;

                // 兑换类型的娃娃
                if (dollAdapter.getData().get(position).getName().contains("（兑换")) {
                    // Names containing the full-width "（兑换" marker open the exchange play screen,
                    // and all others open the normal one. Both screens receive machineId,
                    // imagePath and videoIp.
                    Intent intent = new Intent(getContext(), CatchDollKotlinCustomExchangeActivity.class);
                    intent.putExtra("machineId", dollAdapter.getData().get(position).getMachineId());
                    intent.putExtra("imagePath", dollAdapter.getData().get(position).getImagePath());
                    intent.putExtra("VideoIP", videoIp);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), CatchDollKotlinCustomActivity.class);
                    intent.putExtra("machineId", dollAdapter.getData().get(position).getMachineId());
                    intent.putExtra("imagePath", dollAdapter.getData().get(position).getImagePath());
                    intent.putExtra("VideoIP", videoIp);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        final View contentView = inflater.inflate(R.layout.fragment_doll, null);
        recyclerView = contentView.findViewById(R.id.doll_recycler_list);
        refreshLayout = contentView.findViewById(R.id.refresh);
        Log.i("DollListPageFragment", "setContentView()");
        View errorView = inflater.inflate(R.layout.layout_no_notice, null);

        // Wraps the content view in a StateLayout that uses layout_no_notice as its error view.
        // Its onLoad repeats the header setup that initViews does and loads page 1.
        dollStateLayout = new stateview.StateLayout(getContext(), errorView) {
            @Override
            public Object getNetData() {
                // Returns the same list object that appendDolls and finishLoadMore change, not a
                // copy.
                return dollList;
            }

            @Override
            protected View createSuccessView() {
                return contentView;
            }

            @Override
            protected void onLoad() {
                //加载页面数据
                if ("".equals(filterStr)) { // 无筛选时加载轮播图和公告
                    loadBanners();
                    setupDetailButton();
                }
                loadDolls(1);
            }
        };
        
        return dollStateLayout;
    }
}
