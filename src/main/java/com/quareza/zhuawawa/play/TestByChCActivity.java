/*
 * Shows DollDetailFragment in the fl_content container and sends two requests together: the user
 * info and the details of machine 3. The two results are joined with Observable.zip, which keeps
 * only the machine detail. A failure in either request is logged through DebugLog.
 */
package com.quareza.zhuawawa.play;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.http.RetrofitService;
import com.quareza.zhuawawa.http.response.HttpResult;
import com.quareza.zhuawawa.play.bean.MachineDetailBean;
import com.quareza.zhuawawa.play.bean.UserInfoBean;
import com.quareza.zhuawawa.play.fragment.DollDetailFragment;

import io.reactivex.Observable;

import app.common.DebugLog;

import io.reactivex.functions.BiFunction;

public class TestByChCActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_by_ch_c);

        // Binding follows setContentView so that the layout's views exist.
        ButterKnife.bind(TestByChCActivity.this);

        // The fragment is placed in the fl_content container of the layout set above.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content,DollDetailFragment.newInstance())
                .commit();

        RetrofitService service = RetrofitService.INSTANCE;
        // zip emits only after both sources have each emitted an item, pairing them by position.
        // An error from either source ends the stream and goes to the error consumer.
        Observable.zip(service.createAPI().getUserInfo(), service.createAPI().machineDetail(3),
                new BiFunction<HttpResult<UserInfoBean>, HttpResult<MachineDetailBean>, HttpResult<MachineDetailBean>>() {
                    // The combined value is not used and an error is only logged, so subscribe()
                    // only serves to start both requests.
                    @Override
                    public HttpResult<MachineDetailBean> apply(HttpResult<UserInfoBean> userInfoBeanHttpResult,
                            HttpResult<MachineDetailBean> machineDetailBeanHttpResult) throws Exception {
                        // The user info result is dropped; only the machine detail is passed on.
                        return machineDetailBeanHttpResult;
                    }
                }).subscribe(result -> {
                }, throwable -> DebugLog.logError(throwable.toString()));

    }


}
