package com.quareza.zhuawawa.hpage;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quareza.zhuawawa.AppTestCase;
import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.bean.DollBean;
import com.quareza.zhuawawa.hpage.adpater.DollGridAdapter;
import com.quareza.zhuawawa.hpage.bean.PersonalBean;
import com.quareza.zhuawawa.http.RetrofitService;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import common.UserManager;
import pageradapter.FragmentTabAdapter;

import static org.robolectric.Shadows.shadowOf;

/** Opens the home screen against the stand-in and reaches into its pages, rows and dialogs. */
abstract class HomeTestCase extends AppTestCase {

    /** Logs the user in through the app's own API, as the login screen does. */
    static void login(String phone) throws IOException {
        PersonalBean me = RetrofitService.INSTANCE.createAPINoCache().login(phone, "PWD", "abc123", "").execute().body().getResultData();
        UserManager.INSTANCE.saveUserInfo(me);
    }

    /** The home screen once its first page shows machines. */
    static MainActivity home() {
        ActivityController<MainActivity> screen = launch(MainActivity.class, null);
        waitFor(() -> pager(screen.get()).getAdapter() != null && !rows(screen.get(), 0).isEmpty());
        return screen.get();
    }

    static ViewPager pager(MainActivity home) {
        return home.findViewById(R.id.hp_page);
    }

    static RecyclerView grid(MainActivity home, int page) {
        View view = ((FragmentTabAdapter) pager(home).getAdapter()).getItem(page).getView();
        return view == null ? null : view.findViewById(R.id.doll_recycler_list);
    }

    static List<DollBean> rows(MainActivity home, int page) {
        RecyclerView grid = grid(home, page);
        return grid == null ? new ArrayList<>() : ((DollGridAdapter) grid.getAdapter()).getData();
    }

    static List<String> names(List<DollBean> rows) {
        List<String> names = new ArrayList<>();
        for (DollBean row : rows) names.add(row.getName());
        return names;
    }

    /** The laid-out cell of the grid's adapter position, scrolled into view. */
    static View cell(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        settle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A row view bound at one position and then, as scrolling recycles it, at another. */
    @SuppressWarnings("unchecked")
    static View recycled(RecyclerView list, int first, int then) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(first));
        adapter.bindViewHolder(holder, first);
        adapter.bindViewHolder(holder, then);
        return holder.itemView;
    }

    /** Runs the main looper past the posts and frames the screens wait for. */
    static void settle() {
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
    }

    /** The showing dialog that holds a view with this id, or null. */
    static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog;
        }
        return null;
    }
}
