/*
 * Covers buying year classes and books. OpenCoursesActivity lists year-class cells and books and
 * keeps a running total, SubmitOrderAct adds postage by post mode and creates the order, and
 * OrderPayAct hands the order to a payment type. Each test starts from ShopFixture.start;
 * ShopFixture.list, row and text read the RecyclerViews and the screens, and AppHost.follow or
 * nextStarted picks up the screen a click starts. Totals are asserted as displayed strings, so the
 * worked sums below trace each price change.
 */
package com.kj2100.xheducation;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.kj2100.xheducation.activity.OpenCoursesActivity;
import com.kj2100.xheducation.activity.OrderPayAct;
import com.kj2100.xheducation.activity.SubmitOrderAct;
import com.kj2100.xheducation.bean.OrderStateBean;
import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.view.AddGoodsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.kj2100.xheducation.ShopFixture.list;
import static com.kj2100.xheducation.ShopFixture.row;
import static com.kj2100.xheducation.ShopFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J30 public courses, J31 order, J32 payment. */
@RunWith(RobolectricTestRunner.class)
public class ShopCoursesTest {

    @Before
    public void setUp() {
        ShopFixture.start();
    }

    private static OpenCoursesActivity openCourses() {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), OpenCoursesActivity.class));
    }

    /**
     * Clicks child 2 of the row's AddGoodsView; in these tests each such click on book 1 adds 45
     * to the total.
     */
    private static void addBook(RecyclerView books, int position) {
        ((AddGoodsView) row(books, position).findViewById(R.id.agv_item_bookChild)).getChildAt(2).performClick();
    }

    @Test
    public void openCoursesListYearClassesAndBooksAndSubmitTheTotal() {
        OpenCoursesActivity courses = openCourses();
        // Five year-class cells and three books are expected.
        RecyclerView years = list(courses, R.id.rv_year_list_activity_open_courses, 5);
        RecyclerView books = list(courses, R.id.rv_book_list_activity_open_courses, 3);
        String screen = text(courses);
        assertTrue(screen, screen.contains("2018年度\n¥ 180.00") && screen.contains("2017年度补学分"));
        assertTrue(screen, screen.contains("2019\n") && screen.contains("会计实务\n企业会计准则讲解") && screen.contains("税法实务"));
        TextView sum = courses.findViewById(R.id.tv_sum_activity_open_courses);
        // The total starts at 200 before anything is clicked.
        assertEquals("¥ 200.00", text(sum));
        // Cell 4 is the score cell: without a score, a tap only shows a toast and the total stays
        // the same.
        row(years, 4).performClick();
        assertEquals("请填入分数", ShadowToast.getTextOfLatestToast());
        assertEquals("¥ 200.00", text(sum));

        addBook(books, 1);
        addBook(books, 1);
        // Two copies of book 1 give 200 + 2 × 45 = 290.
        assertEquals("¥ 290.00", text(sum));
        courses.findViewById(R.id.btn_submit_activity_open_courses).performClick();
        Intent submit = AppHost.nextStarted();
        assertEquals(SubmitOrderAct.class.getName(), submit.getComponent().getClassName());
        // The order receives the year-class total and the book total as separate doubles: 200 and
        // 90.
        assertEquals(200.0, submit.getDoubleExtra("action_class_year_order_price", 0), 0);
        assertEquals(90.0, submit.getDoubleExtra("action_book_order_price", 0), 0);
    }

    @Test
    public void yearClassCellsChooseOneClassOfAYearAndPriceTheScoreCellFromTheServer() {
        OpenCoursesActivity courses = openCourses();
        RecyclerView years = list(courses, R.id.rv_year_list_activity_open_courses, 5);
        TextView sum = courses.findViewById(R.id.tv_sum_activity_open_courses);
        row(years, 2).performClick();
        row(years, 3).performClick();
        // Choosing cell 3 deselects cell 2, so only one of the two counts, and the total becomes
        // 460.
        assertEquals("¥ 460.00", text(sum));
        assertFalse(row(years, 2).isSelected());

        row(years, 4).findViewById(R.id.tv_score_item_course_years_edit_score).performClick();
        // A short clock step lets the dialog fragment show before it is looked up by its tag.
        AppHost.advance(10);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) courses.getSupportFragmentManager()
                .findFragmentByTag("InputScoreDialogFragment")).getDialog();
        ShopFixture.find(dialog.getWindow().getDecorView(), EditText.class).setText("95");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A score outside 1 to 90 is refused with a toast, and the dialog stays open with the
        // price still at ¥ 0.
        AppHost.waitFor(() -> "请填写1到90之间的分数".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals("¥ 0", text(row(years, 4).findViewById(R.id.tv_price_item_course_years_edit_score)));

        ShopFixture.find(dialog.getWindow().getDecorView(), EditText.class).setText("30");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> !dialog.isShowing());
        // A score of 30 is priced at 150, but the total changes only once the cell is selected:
        // 460 + 150 = 610.
        assertEquals("¥ 150.00", text(row(years, 4).findViewById(R.id.tv_price_item_course_years_edit_score)));
        assertEquals("¥ 460.00", text(sum));
        row(years, 4).performClick();
        assertEquals("¥ 610.00", text(sum));
    }

    @Test
    public void yearPickerShowsThatYearsBooksOnceEachTimeItIsPicked() {
        OpenCoursesActivity courses = openCourses();
        RecyclerView books = list(courses, R.id.rv_book_list_activity_open_courses, 3);
        // Picks picker value 1, then 0; each pick leaves one row in the book list, and tapping
        // that row brings the year's books back. Value 0 ends on 2019 with three books.
        for (int year = 1; year >= 0; year--) {
            courses.findViewById(R.id.ll_select_year_activity_open_courses).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            ShopFixture.find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(year);
            ShopFixture.click(picker, "OK");
            AppHost.waitFor(() -> books.getChildCount() == 1);
            row(books, 0).performClick();
            AppHost.waitFor(() -> books.getChildCount() > 1);
        }
        assertEquals("2019", text(courses.findViewById(R.id.tv_book_year_activity_open_courses)));
        assertEquals(3, books.getChildCount());
    }

    @Test
    public void submitOrderTotalsGoodsWithPostageByPostModeAndCreatesTheOrder() {
        ShopFixture.address("李四", "江苏省  南京市  玄武区  中山路2号");
        OpenCoursesActivity courses = openCourses();
        RecyclerView books = list(courses, R.id.rv_book_list_activity_open_courses, 3);
        addBook(books, 1);
        addBook(books, 2);
        courses.findViewById(R.id.btn_submit_activity_open_courses).performClick();
        SubmitOrderAct order = AppHost.follow();
        TextView sum = order.findViewById(R.id.tv_sum_activity_submit);
        // Books 1 and 2 cost 271 in goods, plus 17 postage, for 288.
        AppHost.waitFor(() -> text(sum).equals("¥ 288.00"));
        String screen = text(order);
        assertTrue(screen, screen.contains("李四\n13912345678\n江苏省  南京市  玄武区  中山路2号"));
        // Express postage for two books is 12 for the first plus 5 for the other, which is 17.
        assertTrue(screen, screen.contains("快递\n（首本12元，每多一本加5元）") && screen.contains("¥ 271.00\n¥ 17.00"));

        order.findViewById(R.id.ll_select_posttype_act_submit).performClick();
        AppHost.advance(10);
        RecyclerView modes = ShopFixture.find(((DialogFragment) order.getSupportFragmentManager()
                .findFragmentByTag("PostModeDialogFragment")).getDialog().getWindow().getDecorView(), RecyclerView.class);
        // Two post modes are shown, and the second one is preselected.
        AppHost.waitFor(() -> modes.getChildCount() == 2);
        assertTrue(row(modes, 1).isSelected());
        // The first mode costs 11, so the total drops to 271 + 11 = 282.
        row(modes, 0).performClick();
        assertEquals("¥ 11.00", text(order.findViewById(R.id.tv_post_price_activity_submitorder)));
        assertEquals("¥ 282.00", text(sum));

        order.findViewById(R.id.btn_submit_activity_submit).performClick();
        OrderPayAct pay = AppHost.follow();
        assertEquals("¥ 282.00", text(pay.findViewById(R.id.tv_sum_price)));
        // The new order is the first pending one on the server and carries the chosen postage.
        List<OrderStateBean> pending = ShopFixture.call(ApiService.INSTANCE.getOrderList("PendingPayment"));
        assertEquals(pay.getIntent().getStringExtra("intent_action_id"), pending.get(0).getOrderID());
        assertEquals("11.00", pending.get(0).getOrderPostMoney());
    }

    @Test
    public void submittingBooksWithoutAnAddressIsRefusedBeforeSending() {
        OpenCoursesActivity courses = openCourses();
        addBook(list(courses, R.id.rv_book_list_activity_open_courses, 3), 1);
        courses.findViewById(R.id.btn_submit_activity_open_courses).performClick();
        SubmitOrderAct order = AppHost.follow();
        // With no address the add-address button shows, and submitting must then stop at a dialog.
        AppHost.waitFor(() -> order.findViewById(R.id.btn_add_act_submit).getVisibility() == View.VISIBLE);
        order.findViewById(R.id.btn_submit_activity_submit).performClick();
        assertEquals("请选择收货地址和邮寄方式", AppHost.dialogMessage(order));
    }

    /**
     * Opens the pay screen for an order priced 200.00, waits until the chosen payment row's box is
     * checked, then presses pay.
     */
    private static OrderPayAct payScreen(String orderId, int payType) {
        OrderPayAct pay = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), OrderPayAct.class)
                .putExtra("intent_action_id", orderId).putExtra("intent_action_price", "200.00"));
        RecyclerView types = list(pay, R.id.rv_pay_type, 2);
        row(types, payType).performClick();
        AppHost.waitFor(() -> ((CheckBox) row(types, payType).findViewById(R.id.cb_item_pay_type)).isChecked());
        pay.findViewById(R.id.btn_pay).performClick();
        return pay;
    }

    @Test
    public void alipayPaymentEndsUnpaidWithTheFailureShown() {
        // The row-1 payment ends in the failure toast, and the order stays first among the pending
        // ones.
        String orderId = ShopFixture.pendingOrder();
        payScreen(orderId, 1);
        AppHost.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orderId, ShopFixture.call(ApiService.INSTANCE.getOrderList("PendingPayment")).get(0).getOrderID());
    }

    @Test
    public void wechatPaymentIsHandedToTheSdkAndWithoutWechatStaysUnpaid() {
        String orderId = ShopFixture.pendingOrder();
        OrderPayAct pay = payScreen(orderId, 0);
        // For the row-0 payment, the wait ends when no fragment tagged "DialogFragment" is left,
        // and the order must still be the only pending one.
        AppHost.waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag("DialogFragment") == null);
        assertEquals(1, ShopFixture.call(ApiService.INSTANCE.getOrderList("PendingPayment")).size());
    }
}
