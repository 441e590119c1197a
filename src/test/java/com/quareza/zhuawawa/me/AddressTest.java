/*
 * Tests the delivery-address list and the add/edit form against the test server's address records.
 * The list is opened with a data bundle whose type is 1. The form is reached by tapping add or
 * edit and following the started activity. The area picker's confirm button has no id here, so it
 * is found by its label. Results are checked on the server's Address objects, which tests may also
 * edit directly before launching a screen, and on the list rows once the form closes and the list
 * reloads.
 */
package com.quareza.zhuawawa.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quareza.zhuawawa.R;

import org.junit.Test;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddressTest extends MeTestCase {

    /**
     * Puts the type 1 inside a bundle under the data extra, the form in which the list screen is
     * launched in every test here.
     */
    private static DelivertAdressActivity list() {
        Bundle data = new Bundle();
        data.putInt("type", 1);
        return launch(DelivertAdressActivity.class, new Intent().putExtra("data", data)).get();
    }

    private static void type(PushAddressActivity form, String name, String phone, String detail) {
        ((EditText) form.findViewById(R.id.addr_et_name)).setText(name);
        ((EditText) form.findViewById(R.id.addr_et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.addr_et_address)).setText(detail);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, checking a
     * view before its children; returns null if none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addedAddressIsListedAsTheDefault() throws Exception {
        login("13900139000");
        DelivertAdressActivity addresses = list();
        // A user with no addresses sees the empty view before adding.
        waitFor(() -> addresses.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        tap(addresses, R.id.add_address_btn);
        PushAddressActivity form = follow(addresses, PushAddressActivity.class);
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("adminAreas/all")));
        // A short pause lets the area list arrive after its request, so the picker has areas to
        // offer.
        pass(100);
        type(form, "王五", "13700000000", "人民路8号");
        tap(form, R.id.tv_address_choose);
        // Confirming without scrolling takes the picker's first entries, which the label shows
        // with spaces and the server stores as district 110101.
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("北京市 北京城区 东城区", text(form, R.id.tv_address_choose));
        tap(form, R.id.mine_tv_loginout);
        waitFor(() -> "亲，恭喜你添加成功喽".equals(toast()));
        ApiStandIn.Address added = server.addresses.get(server.addresses.size() - 1);
        assertEquals("王五", added.consigneeName);
        assertEquals(110101, added.district);
        // A user's only address is saved as the default.
        assertEquals("YES", added.isDefault);

        // The form finishes after a delay and the list then reloads; row text joins the area names
        // and detail without spaces.
        pass(1000);
        assertTrue(form.isFinishing());
        RecyclerView rows = addresses.findViewById(R.id.adr_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("北京市北京城区东城区人民路8号", rowText(rows, 0, R.id.dtl_address));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.defual_acct).getVisibility());
    }

    @Test
    public void rowsSetCancelDeleteAndEdit() throws Exception {
        ApiStandIn.Address first = server.addresses.get(0);
        ApiStandIn.Address other = new ApiStandIn.Address();
        // The second address is put straight into the server's list for the same user before
        // logging in, so the list loads two rows.
        other.id = server.newId(); other.userId = first.userId; other.province = 11; other.city = 1101; other.district = 110102;
        other.consigneeName = "李四"; other.contactNO = "13900000000"; other.address = "长安街1号";
        server.addresses.add(other);
        login(PHONE);
        DelivertAdressActivity addresses = list();
        RecyclerView rows = addresses.findViewById(R.id.adr_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);

        // Tapping a non-default row makes it the default and clears the old one; tapping it again
        // cancels it, so the server records NO and a toast asks for a default.
        row(rows, 1).performClick();
        waitFor(() -> "恭喜你，设置默认地址成功了".equals(toast()));
        assertEquals("YES", other.isDefault);
        assertEquals("NO", first.isDefault);
        row(rows, 1).performClick();
        waitFor(() -> "亲，你需要设置默认地址哦".equals(toast()));
        assertEquals("NO", other.isDefault);

        // Deleting goes through a confirm dialog; the row count drops and the address leaves the
        // server's list.
        row(rows, 0).findViewById(R.id.delete_acct_status).performClick();
        dialog().findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertFalse(server.addresses.contains(first));

        // After the delete, row 0 is the second address; editing it loads its fields, shows its
        // area without spaces and hides the set-default box.
        row(rows, 0).findViewById(R.id.edit_acct_status).performClick();
        PushAddressActivity form = follow(addresses, PushAddressActivity.class);
        waitFor(() -> "李四".equals(text(form, R.id.addr_et_name)));
        assertEquals("北京市北京城区西城区", text(form, R.id.tv_address_choose));
        assertEquals(View.GONE, form.findViewById(R.id.set_def_check).getVisibility());
        ((EditText) form.findViewById(R.id.addr_et_address)).setText("长安街2号");
        tap(form, R.id.mine_tv_loginout);
        waitFor(() -> "亲，恭喜你修改成功喽".equals(toast()));
        // Only the detail changed, so the district loaded with the address is saved unchanged.
        assertEquals("长安街2号", other.address);
        assertEquals(110102, other.district);
        pass(1000);
        waitFor(() -> "北京市北京城区西城区长安街2号".equals(rowText(rows, 0, R.id.dtl_address)));
    }

    @Test
    public void formChecksComeBeforeAnyRequest() throws Exception {
        login("13900139000");
        PushAddressActivity form = launch(PushAddressActivity.class, null).get();
        // A name of only a space counts as empty.
        type(form, " ", "13700000000", "人民路8号");
        tap(form, R.id.mine_tv_loginout);
        assertEquals(form.getString(R.string.input_name), toast());
        // Ten digits fail the phone check.
        type(form, "王五", "1370000000", "人民路8号");
        tap(form, R.id.mine_tv_loginout);
        assertEquals(form.getString(R.string.input_phone), toast());
        type(form, "王五", "13700000000", "");
        tap(form, R.id.mine_tv_loginout);
        assertEquals(form.getString(R.string.detail_address), toast());
        assertFalse(server.requests.stream().anyMatch(r -> r.contains("addAddress")));

        // Nor is an address without a picked area, and the form stays open.
        type(form, "王五", "13700000000", "人民路8号");
        tap(form, R.id.mine_tv_loginout);
        assertEquals(form.getString(R.string.me_choose_area), toast());
        // Waiting out pending replies shows that no add request was sent late either.
        waitForReplies();
        assertFalse(server.requests.stream().anyMatch(r -> r.contains("addAddress")));
        assertFalse(form.isFinishing());
    }

    @Test
    public void editSavesWhenTheAddressDidNotLoad() throws Exception {
        ApiStandIn.Address first = server.addresses.get(0);
        login(PHONE);
        // Fetching this address is made to fail, so the form opens without its fields, and saving
        // must still rely on the id from the bundle.
        server.failing.add("/zhuawawa/front/memberAddress/getAddress");
        Bundle data = new Bundle();
        data.putInt("id", first.id);
        PushAddressActivity form = launch(PushAddressActivity.class, new Intent().putExtra("data", data)).get();
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("adminAreas/all")));
        waitForReplies();
        type(form, "赵六", "13700000000", "人民路9号");
        tap(form, R.id.tv_address_choose);
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        tap(form, R.id.mine_tv_loginout);
        waitFor(() -> "亲，恭喜你修改成功喽".equals(toast()));
        assertEquals("赵六", first.consigneeName);
        // The record named by the bundle's id is the one updated.
        assertEquals(110101, first.district);
    }
}
