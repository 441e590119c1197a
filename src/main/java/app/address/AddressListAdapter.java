/*
 * Shows a list of shipping addresses in a RecyclerView and lets the user switch the default
 * address, delete one or open one for editing. Each bind fills a row from the shared address list
 * and attaches click handlers that capture that row's position. Tapping a row changes the default
 * flags in the local list, redraws at once, and then sends a set-default or cancel-default
 * request. Deletes post an AddressChangedEvent on the default EventBus instead of editing the
 * list, and edits start PushAddressActivity with the address id.
 */
package app.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.http.RetrofitService;
import com.quareza.zhuawawa.http.response.HttpResult;
import com.quareza.zhuawawa.http.response.MyCallback;
import com.quareza.zhuawawa.login.bean.AddressInfoPage;
import com.quareza.zhuawawa.me.PushAddressActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import app.common.DialogHelper;
import app.common.ToastUtils;
import event.AddressChangedEvent;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressViewHolder> {
    private Context context;
    private ArrayList<AddressInfoPage.AddressInfo> addresses;
    /**
     * Optional; when set, it receives the address after a successful set-default request in place
     * of the success toast.
     */
    private OnDefaultChangedListener listener;
    private int selectedPosition = -1;
    private AddressInfoPage.AddressInfo boundAddress;

    public AddressListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows until setAddresses has been
        // called.
        return addresses == null ? 0 : addresses.size();
    }

    public void setListener(OnDefaultChangedListener listener){
        this.listener=listener;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the root's layout attributes in the item layout are
        // not resolved against the RecyclerView.
        View view = LayoutInflater.from(this.context).inflate(R.layout.adress_list_item, null);
        return new AddressViewHolder(view);
    }

    /**
     * Keeps the caller's list reference and does not notify; the caller must call
     * notifyDataSetChanged, and the default-flag changes made here show up in the caller's
     * objects.
     */
    public void setAddresses(ArrayList<AddressInfoPage.AddressInfo> addresses) {
        this.addresses = addresses;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder addressViewHolder, final int position) {
        // The boundAddress field is overwritten on every bind, so it holds the last bound row,
        // not a tapped one.
        boundAddress = this.addresses.get(position);
        // Only the exact string "YES" marks a default; any other value, null included, shows the
        // set-default label. For example, "YES" gives a checked box with defaultAcct shown and
        // setDefault hidden.
        if ("YES".equals(boundAddress.isDefault())) {
            addressViewHolder.checkBox.setChecked(true);
            addressViewHolder.defaultAcct.setVisibility(View.VISIBLE);
            addressViewHolder.setDefault.setVisibility(View.GONE);
        } else {
            addressViewHolder.checkBox.setChecked(false);
            addressViewHolder.defaultAcct.setVisibility(View.GONE);
            addressViewHolder.setDefault.setVisibility(View.VISIBLE);
        }
        addressViewHolder.acctNo.setText(boundAddress.getContactNO());
        addressViewHolder.acctName.setText(boundAddress.getConsigneeName());
        addressViewHolder.dtlAddress.setText(boundAddress.getFullAddress());
        addressViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a list cleared after this row was bound.
                if (addresses == null) {
                    return;
                }
                AddressInfoPage.AddressInfo ad = addresses.get(position);
                final String oldDefault = ad.isDefault();
                // Clears every flag first so that at most one row can end up marked default.
                for (AddressInfoPage.AddressInfo a : addresses) {
                    a.setDefault("NO");
                }
                //这里去设置默认地址跟用户交互
                if (oldDefault != null && !"NO".equals(oldDefault)) {
                    RetrofitService.INSTANCE.createAPINoCache()
                            .cancelAddress(addresses.get(position).getId())
                            .enqueue(new MyCallback<Object, HttpResult<Object>>() {
                                @Override
                                public void onAutoLogin() {

                                }

                                @Override
                                public void onFailed(HttpResult.ErrorCtx errorCtx) {
                                    if (errorCtx != null && errorCtx.getErrorMsg() != null) {
                                        ToastUtils.showToast(errorCtx.getErrorMsg());
                                    }
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    // The row was already set to "NO" before the request; the
                                    // toast prompts the user to choose a new default.
                                    addresses.get(position).setDefault("NO");
                                    ToastUtils.showToast("亲，你需要设置默认地址哦");
                                }
                            });
                } else {
                    // Set before the request so that the redraw below shows the new default right
                    // away.
                    addresses.get(position).setDefault("YES");
                    RetrofitService.INSTANCE.createAPINoCache()
                            .setDefAddress(addresses.get(position).getId())
                            .enqueue(new MyCallback<Object, HttpResult<Object>>() {
                                @Override
                                public void onAutoLogin() {

                                }

                                @Override
                                public void onFailed(HttpResult.ErrorCtx errorCtx) {
                                    if (errorCtx != null && errorCtx.getErrorMsg() != null) {
                                        ToastUtils.showToast(errorCtx.getErrorMsg());
                                    }
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    addresses.get(position).setDefault("YES");
                                    // The listener takes over feedback; the toast appears only
                                    // when no listener is registered.
                                    if (listener != null) {
                                        listener.onDefaultChanged(addresses.get(position));
                                    } else {
                                        ToastUtils.showToast("恭喜你，设置默认地址成功了");
                                    }
                                }
                            });

                }
                // Runs right after the request is queued, before any reply, so the list shows the
                // local flags at once.
                notifyDataSetChanged();
            }
        });
        addressViewHolder.deleteStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent only after the user confirms in the dialog;
                // cancelling does nothing.
                DialogHelper.getInstance().showCancelConfirmDialogChained(context, R.layout.dialog_del_address)
                        .setConfirmListener(new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                RetrofitService.INSTANCE.createAPI().delAddress(addresses.get(position).getId()).enqueue(new Callback<HttpResult<Object>>() {
                                    @Override
                                    public void onResponse(Call<HttpResult<Object>> call, Response<HttpResult<Object>> response) {
                                        // A null body, for example from a non-2xx HTTP reply, is
                                        // reported with the generic server-error string.
                                        HttpResult<Object> result = response.body();
                                        if (result == null) {
                                            ToastUtils.showToast(context.getResources().getString(R.string.server_has_error));
                                        } else if (result.isSuccess()) {
                                            ToastUtils.showToast("删除地址成功");
                                            // The row is not removed here; the list changes only
                                            // through whatever handles AddressChangedEvent.
                                            EventBus.getDefault().post(new AddressChangedEvent());
                                        } else {
                                            ToastUtils.showToast(result.getErrorCtx().getErrorMsg());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<HttpResult<Object>> call, Throwable t) {
                                        ToastUtils.showToast(context.getResources().getString(R.string.server_has_error));

                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

        });
        addressViewHolder.editStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id is nested in a Bundle under the "data" extra, so the receiving activity
                // must read that bundle first and then "id".
                bundle.putInt("id", addresses.get(position).getId());
                Intent intent = new Intent(context, PushAddressActivity.class);
                intent.putExtra("data", bundle);
                context.startActivity(intent);
            }

        });

    }

    /**
     * Called after the server accepts a new default, with the address now marked "YES".
     */
    public interface OnDefaultChangedListener {
        void onDefaultChanged(AddressInfoPage.AddressInfo address);
    }

    /**
     * Looks up each child view once per holder so that binds only set text, visibility and
     * listeners.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        public TextView acctName;
        public TextView acctNo;
        public TextView editStatus;
        public TextView deleteStatus;
        public CheckBox checkBox;
        public TextView defaultAcct;
        public TextView setDefault;
        private LinearLayout selectCheck;
        public TextView dtlAddress;

        public AddressViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.isChecked);
            editStatus = itemView.findViewById(R.id.edit_acct_status);
            deleteStatus = itemView.findViewById(R.id.delete_acct_status);
            acctName = itemView.findViewById(R.id.acct_name);
            acctNo = itemView.findViewById(R.id.acct);
            defaultAcct = itemView.findViewById(R.id.defual_acct);
            setDefault = itemView.findViewById(R.id.set_defual);
            selectCheck = itemView.findViewById(R.id.select_check);
            dtlAddress = itemView.findViewById(R.id.dtl_address);
        }
    }
}
