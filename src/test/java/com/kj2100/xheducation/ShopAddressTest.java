/*
 * Runs the address list and the address form against the server data that ShopFixture.start sets
 * up. The list test seeds two addresses, edits the first through its form and deletes the second.
 * It then picks the remaining address for an order and empties the list on a second screen. The
 * form test walks the field checks in order, fills the area from the picker, and reads the saved
 * address back from the result intent and from the server.
 */
package com.kj2100.xheducation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.kj2100.xheducation.activity.AddAddressAct;
import com.kj2100.xheducation.activity.AddressAct;
import com.kj2100.xheducation.bean.AddressBean;
import com.kj2100.xheducation.http.ApiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.kj2100.xheducation.ShopFixture.call;
import static com.kj2100.xheducation.ShopFixture.list;
import static com.kj2100.xheducation.ShopFixture.row;
import static com.kj2100.xheducation.ShopFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35 addresses, J36 address form. */
@RunWith(RobolectricTestRunner.class)
public class ShopAddressTest {

    @Before
    public void setUp() {
        ShopFixture.start();
    }

    @Test
    public void addressesAreListedEditedDeletedAndOnePickedForTheOrder() {
        ShopFixture.address("李四", "江苏省  南京市  玄武区  阳光小区3栋2单元");
        ShopFixture.address("赵六", "广东省  深圳市  南山区  科技路3号");
        // Extra value 1 opens the list for picking, so tapping a row finishes the screen with that
        // address as its result.
        AddressAct addresses = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AddressAct.class)
                .putExtra("intent_action_form_SubmitOrderAct", 1));
        RecyclerView rows = list(addresses, R.id.rv_address, 2);
        // Each row reads name, mobile and address, then the edit and delete labels.
        assertTrue(text(addresses).contains("李四\n13912345678\n江苏省  南京市  玄武区  阳光小区3栋2单元\n编辑\n删除\n赵六"));

        row(rows, 0).findViewById(R.id.ll_editor_item_address).performClick();
        Intent edit = AppHost.nextStarted();
        AddAddressAct form = AppHost.launch(edit);
        // Editing splits the stored address: its first three parts go to the area, separated by
        // three spaces, and the rest goes to the street field.
        assertEquals("修改收货地址", text(form.findViewById(R.id.toolbar_title)));
        assertEquals("江苏省   南京市   玄武区", text(form.findViewById(R.id.tv_area_add)));
        assertEquals("阳光小区3栋2单元", ((EditText) form.findViewById(R.id.et_address_add)).getText().toString());
        ((EditText) form.findViewById(R.id.et_name_add)).setText("王五");
        form.findViewById(R.id.btn_save_add).performClick();
        AppHost.waitFor(form::isFinishing);
        // Even a cancelled result must make the list reload.
        shadowOf(addresses).receiveResult(edit, Activity.RESULT_CANCELED, null);
        // The saved address joins the three-space area and the street with two spaces.
        AppHost.waitFor(() -> text(addresses).contains("王五\n13912345678\n江苏省   南京市   玄武区  阳光小区3栋2单元"));

        row(rows, 1).findViewById(R.id.ll_delete_item_address).performClick();
        AppHost.waitFor(() -> rows.getChildCount() == 1);
        // The server keeps one address after the delete.
        assertEquals(1, call(ApiService.INSTANCE.getAddressList()).size());
        row(rows, 0).performClick();
        assertTrue(addresses.isFinishing());
        AddressBean picked = shadowOf(addresses).getResultIntent().getParcelableExtra("intent_action_result_data");
        assertEquals("王五", picked.getRealName());

        AddressAct again = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AddressAct.class));
        row(list(again, R.id.rv_address, 1), 0).findViewById(R.id.ll_delete_item_address).performClick();
        // Deleting the last address shows the empty-list text.
        AppHost.waitFor(() -> text(again).contains("都被你删光了"));
    }

    /**
     * Clears errorField's error first, so that an error left by an earlier save can't satisfy the
     * check; when no error is set, String.valueOf yields "null" and the compare fails.
     */
    private static void save(AddAddressAct form, int field, String value, int errorField, String error) {
        ((TextView) form.findViewById(field)).setText(value);
        ((TextView) form.findViewById(errorField)).setError(null);
        form.findViewById(R.id.btn_save_add).performClick();
        assertEquals(error, String.valueOf(((TextView) form.findViewById(errorField)).getError()));
    }

    @Test
    public void addressFormChecksItsFieldsPicksTheAreaAndReturnsTheSavedAddress() {
        AddAddressAct form = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AddAddressAct.class)
                .putExtra("intent_action_form_SubmitOrderAct", 2));
        // Each save fails on the first bad field in order: empty name, missing mobile, a 10-digit
        // mobile, missing street, then no area.
        save(form, R.id.et_name_add, "", R.id.et_name_add, "姓名不能为空");
        save(form, R.id.et_name_add, "钱七", R.id.et_mobile_add, "不合法的手机号码");
        save(form, R.id.et_mobile_add, "1381234567", R.id.et_mobile_add, "不合法的手机号码");
        save(form, R.id.et_mobile_add, "13812345678", R.id.et_address_add, "地址必须有哦");
        save(form, R.id.et_address_add, "天河路1号", R.id.tv_area_add, "请选择地区");

        form.findViewById(R.id.ll_area_add).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShopFixture.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        // OK with the picker's first values gives the area shown, with parts separated by two
        // spaces.
        ShopFixture.click(picker, "OK");
        assertEquals("北京市  北京市  东城区", text(form.findViewById(R.id.tv_area_add)));
        form.findViewById(R.id.btn_save_add).performClick();
        AppHost.waitFor(form::isFinishing);
        AddressBean saved = shadowOf(form).getResultIntent().getParcelableExtra("intent_action_result_data");
        // The area and the street are joined with two spaces.
        assertEquals("北京市  北京市  东城区  天河路1号", saved.getAddres());
        assertEquals("钱七", call(ApiService.INSTANCE.getAddressList()).get(0).getRealName());
    }
}
