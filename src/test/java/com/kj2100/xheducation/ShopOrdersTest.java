/*
 * Checks the order list and order detail screens against shop data reset before each test. Unpaid
 * orders are made through the API with ShopFixture.pendingOrder, while the completed order
 * XH201906010001 comes with the reset data. The tests drive the screens by clicks, confirm the
 * app's dialogs by fragment tag, and read the outcome from recorded intents, toasts and the
 * server's order lists by state (PendingPayment, Completed, Cancel).
 */
package com.kj2100.xheducation;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.kj2100.xheducation.activity.MyOrderActivity;
import com.kj2100.xheducation.activity.OpenInvoiceAct;
import com.kj2100.xheducation.activity.OrderInfoAct;
import com.kj2100.xheducation.activity.OrderPayAct;
import com.kj2100.xheducation.adapter.OrderPageAdapter;
import com.kj2100.xheducation.bean.OrderStateBean;
import com.kj2100.xheducation.http.ApiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.kj2100.xheducation.ShopFixture.call;
import static com.kj2100.xheducation.ShopFixture.list;
import static com.kj2100.xheducation.ShopFixture.row;
import static com.kj2100.xheducation.ShopFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J33 my orders, J34 order detail. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrdersTest {

    @Before
    public void setUp() {
        ShopFixture.start();
    }

    @Test
    public void myOrdersListUnpaidAndCompletedOrdersCancelAndPickForAnInvoice() {
        String unpaid = ShopFixture.pendingOrder();
        MyOrderActivity orders = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
        // The pager's adapter holds the two list fragments, item 0 for unpaid orders and item 1
        // for completed ones, so getView() reaches each page's views without switching tabs.
        OrderPageAdapter pages = (OrderPageAdapter) ((ViewPager) orders.findViewById(R.id.vp_my_order)).getAdapter();
        RecyclerView waiting = list(pages.getItem(0).getView(), R.id.rv_my_order, 1);
        String screen = AppHost.screenText(waiting);
        // Passing screen as the assertion message prints the whole list text when the expected
        // block is missing.
        assertTrue(screen, screen.contains("订单编号：" + unpaid + "\n待付款\n2019年度\n￥ 200.00\n合计：￥ 200.00(含运费￥ 0.00)\n取消订单\n去支付"));
        // An unpaid row's positive button goes to payment with the order ID in intent_action_id;
        // its negative button cancels after the cancelOrder confirmation.
        row(waiting, 0).findViewById(R.id.btn_positive_item_order).performClick();
        assertEquals(unpaid, AppHost.nextStarted().getStringExtra("intent_action_id"));
        row(waiting, 0).findViewById(R.id.btn_negative_item_order).performClick();
        ShopFixture.confirm(orders, "cancelOrder");
        // The cancelled order leaves the unpaid list, a toast reports it, and the server then
        // lists it under Cancel with the cancelled status text.
        AppHost.waitFor(() -> waiting.getChildCount() == 0);
        assertEquals("订单取消成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("已取消", call(ApiService.INSTANCE.getOrderList("Cancel")).get(0).getOrderStatus());

        View completed = pages.getItem(1).getView();
        RecyclerView done = list(completed, R.id.rv_my_compelete_order, 1);
        // The completed order shows two lines, a year class and a textbook, whose 200.00 + 45.00
        // plus 12.00 shipping give the 257.00 total.
        assertTrue(AppHost.screenText(done).contains("已完成\n2019年度\n￥ 200.00\n企业会计准则讲解\n2019年度\n￥ 45.00\nx 1\n合计：￥ 257.00(含运费￥ 12.00)\n删除订单\n开具发票"));
        row(done, 0).performClick();
        assertEquals(OrderInfoAct.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // Checking a completed row shows the bottom bar, whose button opens the invoice form with
        // the checked order's ID.
        row(done, 0).findViewById(R.id.cb_item_order).performClick();
        assertEquals(View.VISIBLE, completed.findViewById(R.id.ll_all_compelete_order).getVisibility());
        completed.findViewById(R.id.btn_openInvoice_compelete_order).performClick();
        Intent invoice = AppHost.nextStarted();
        assertEquals(OpenInvoiceAct.class.getName(), invoice.getComponent().getClassName());
        assertEquals("XH201906010001", invoice.getStringExtra("intent_action_orderid"));
        // Deleting the checked order also drops it from the selection, so the invoice button
        // afterwards sends an empty order ID string.
        row(done, 0).findViewById(R.id.btn_negative_item_order).performClick();   // delete the picked order
        ShopFixture.confirm(orders, "DELOrder");
        AppHost.waitFor(() -> done.getChildCount() == 0);
        completed.findViewById(R.id.btn_openInvoice_compelete_order).performClick();
        assertEquals("", AppHost.nextStarted().getStringExtra("intent_action_orderid"));
    }

    @Test
    public void checkingEveryCompletedOrderBesideACancelledOneSelectsAll() {
        ShopFixture.pendingOrder();
        // Cancels the new unpaid order by its IDs so the completed page lists it beside the
        // completed order, two rows in all.
        call(ApiService.INSTANCE.cancelOrDelOrder("Cancel", call(ApiService.INSTANCE.getOrderList("PendingPayment")).get(0).getIDs()));
        MyOrderActivity orders = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
        View completed = ((OrderPageAdapter) ((ViewPager) orders.findViewById(R.id.vp_my_order)).getAdapter()).getItem(1).getView();
        RecyclerView done = list(completed, R.id.rv_my_compelete_order, 2);
        // The two rows have no fixed order, so the row whose text shows the completed status is
        // the one checked; checking that single completed row is enough for select-all to turn on
        // with the cancelled row beside it.
        row(done, AppHost.screenText(row(done, 0)).contains("已完成") ? 0 : 1).findViewById(R.id.cb_item_order).performClick();
        assertTrue(((RadioButton) completed.findViewById(R.id.rb_all_compelete_order)).isChecked());
    }

    /**
     * Opens the detail screen with the first order of the given state passed whole in the
     * intent_action_bean extra.
     */
    private static OrderInfoAct orderInfo(String state) {
        OrderStateBean order = call(ApiService.INSTANCE.getOrderList(state)).get(0);
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), OrderInfoAct.class).putExtra("intent_action_bean", order));
    }

    @Test
    public void orderDetailOfACompletedOrderCopiesItsNumberOpensAnInvoiceCallsServiceAndDeletes() {
        OrderInfoAct info = orderInfo("Completed");
        list(info, R.id.rv_textbook_name_activity_submitorder, 1);
        String screen = text(info);
        // Besides 200.00 + 45.00 = 245.00 for the goods, the block holds the 12.00 shipping for
        // one textbook and the 257.00 total.
        assertTrue(screen, screen.contains("订单已完成\n张三\n13800138000\n广东省  广州市  天河区  天河路1号\n继续教育课程\n2019年度\n¥ 200.00\n教材\n"
                + "企业会计准则讲解\n2019年度\n¥ 45.00\nx 1\n配送方式\n快递\n（首本12元，每多一本加5元）\n¥ 245.00\n¥ 12.00\n¥ 257.00\n"
                + "订单编号：XH201906010001\n复制\n下单时间：2019-06-01 10:20:00\n支付方式：微信支付\n支付时间：2019-06-01 10:25:00"));
        info.findViewById(R.id.btn_copy_act_orderinfo).performClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XH201906010001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // For a completed order the submit button opens the invoice form for this order; for an
        // unpaid one, in the next test, it opens payment.
        info.findViewById(R.id.btn_submit_act_orderinfo).performClick();
        assertEquals("XH201906010001", AppHost.nextStarted().getStringExtra("intent_action_orderid"));
        info.findViewById(R.id.btn_callkefu_act_orderinfo).performClick();
        assertEquals(Intent.ACTION_DIAL, AppHost.nextStarted().getAction());

        // On a completed order the negative button deletes it, confirmed under the cancelOrder
        // tag; the screen finishes and no completed order is left on the server.
        info.findViewById(R.id.btn_negative_act_orderinfo).performClick();
        ShopFixture.confirm(info, "cancelOrder");
        AppHost.waitFor(info::isFinishing);
        assertEquals(0, call(ApiService.INSTANCE.getOrderList("Completed")).size());
    }

    @Test
    public void orderDetailOfAnUnpaidOrderPaysAndCancels() {
        ShopFixture.pendingOrder();
        OrderInfoAct info = orderInfo("PendingPayment");
        assertTrue(text(info).contains("订单待支付，待支付金额：¥ 200.00"));
        info.findViewById(R.id.btn_submit_act_orderinfo).performClick();
        assertEquals(OrderPayAct.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        info.findViewById(R.id.btn_negative_act_orderinfo).performClick();
        ShopFixture.confirm(info, "cancelOrder");
        AppHost.waitFor(info::isFinishing);
        assertEquals(1, call(ApiService.INSTANCE.getOrderList("Cancel")).size());
    }
}
