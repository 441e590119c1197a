/*
 * Shows one item's pictures in a list topped by a header that holds its name and size. This
 * fragment fetches nothing itself: loadData only shows the content, and the owner pushes data in
 * with showDetail. showDetail uses headerView and adapter, so it must run after initViews, which
 * means after the view has been created.
 */
package com.quareza.zhuawawa.play.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.http.common.CommonApi;
import com.quareza.zhuawawa.play.adapter.DollDetailAdapter;
import com.quareza.zhuawawa.play.bean.MachineDetailBean;

import java.util.ArrayList;
import java.util.List;

import app.common.ToastUtils;
import widget.PageStateLayout;

public class DollDetailFragment extends BaseDataFragment {

    private View headerView;

    @BindView(R.id.ryl_common)
    RecyclerView rylCommon;

    /**
     * Passed to the adapter in initViews and returned by getNetData. It is replaced or appended to
     * in showDetail.
     */
    private List<String> pictures = new ArrayList<>();

    private DollDetailAdapter adapter;

    public static DollDetailFragment newInstance() {
        return new DollDetailFragment();
    }


    @Override
    protected void loadData() {
        stateLayout.showContent();
    }

    /**
     * If dollPicture is non-empty, that list replaces pictures. Otherwise a non-empty imagePath is
     * added twice. A path without "http" at its start gets the base URL added first, so "a/b.jpg"
     * becomes the base URL followed by "a/b.jpg". Adding appends to the current list, so each
     * further call with no pictures adds two more entries. The name must not be null, because
     * contains is called on it.
     */
    public void showDetail(MachineDetailBean dollBean) {
        String dollName = dollBean.getName();
        String sizeStr = dollBean.getSize();
        List<String> dollPictures = dollBean.getDollPicture();
        if (dollPictures != null && dollPictures.size() > 0) {
            pictures = dollPictures;
        } else {
            String imagePath = dollBean.getImagePath();
            if (imagePath != null && !TextUtils.isEmpty(imagePath)) {//取商品主图作为详情列表的图片
                if (!imagePath.startsWith("http")) {
                    imagePath = CommonApi.QI_NIU_BASE_URL + imagePath;
                }
                pictures.add(imagePath);
                pictures.add(imagePath);//主商品图片显示2遍
            }
        }
        TextView dollView = headerView.findViewById(R.id.txt_doll_name);
        TextView sizeView = headerView.findViewById(R.id.txt_size);
        dollView.setText(dollName);
        // When the size is null or empty, the header keeps the text its layout already had.
        if (sizeStr != null && !TextUtils.isEmpty(sizeStr)) {
            sizeView.setText(sizeStr);
        }
        // The test looks for a full-width opening parenthesis followed by the given word, so an
        // ASCII "(" does not match.
        if (dollName.contains("（兑换")) {
            TextView txtView = headerView.findViewById(R.id.txt_daizhua);
            txtView.setText("兑换如不满意,兑换回来会有钻石损失，兑换失败请联系首页官微，我们将在12-18点之间处理，12小时内未处理联系电话10000000000");
        }
        adapter.setNewData(pictures);
        stateLayout.showContent();
    }

    @Override
    protected void initViews() {
        adapter = new DollDetailAdapter(pictures);
        // The header is inflated with no parent, and the adapter then shows it above the picture
        // rows.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_doll_message, null);
        adapter.addHeaderView(headerView);
        rylCommon.setLayoutManager(new LinearLayoutManager(context));
        rylCommon.setAdapter(adapter);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.common_part_ryl, null);
        View errorView = inflater.inflate(R.layout.layout_no_notice, null);
        stateLayout = new PageStateLayout(getContext(), errorView) {
            @Override
            protected View getContentView() {
                return contentView;
            }

            @Override
            protected void onRetry() {
                // Retrying loads nothing. It only returns to the content view and shows a toast.
                stateLayout.showContent();
                ToastUtils.showToast("请重新打开页面");
            }

            @Override
            public Object getNetData() {
                // Returns whatever list pictures holds at the time of the call, which may be the
                // bean's own list after showDetail.
                return pictures;
            }
        };
        return stateLayout;
    }
}
