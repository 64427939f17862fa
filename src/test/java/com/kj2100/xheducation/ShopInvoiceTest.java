/*
 * Drives the invoice screens end to end against the app's HTTP API as the tests serve it. Each
 * test starts from a fresh shop state with one user signed in, makes data through ApiService where
 * needed and launches the activity through AppHost. It then checks both the screen text and the
 * server state, read back with ShopFixture.call. The first test covers the invoice list and the
 * viewer it opens, the second the request form's field checks, its confirm dialogs and the order
 * status it leaves behind.
 */
package com.kj2100.xheducation;

import android.content.Intent;
import android.widget.TextView;

import com.kj2100.xheducation.activity.InvoiceCheckAct;
import com.kj2100.xheducation.activity.MyInvoiceAct;
import com.kj2100.xheducation.activity.OpenInvoiceAct;
import com.kj2100.xheducation.bean.InvoiceBean;
import com.kj2100.xheducation.bean.RequestInvoiceBean;
import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.util.LoadingDialogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.kj2100.xheducation.ShopFixture.call;
import static com.kj2100.xheducation.ShopFixture.list;
import static com.kj2100.xheducation.ShopFixture.row;
import static com.kj2100.xheducation.ShopFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J37 my invoices, J38 request an invoice. */
@RunWith(RobolectricTestRunner.class)
public class ShopInvoiceTest {

    @Before
    public void setUp() {
        // Runs before every test so invoices and order statuses written by one test do not show up
        // in the next; ShopFixture.start resets the shop data and signs the user in again.
        ShopFixture.start();
    }

    @Test
    public void myInvoicesListInvoicesAndOpenOne() {
        RequestInvoiceBean request = new RequestInvoiceBean();
        request.setOrderID_OrderIDs("XH201906010001");
        request.setInvoiceType("1");
        request.setInvoiceCompName("示例会计师事务所");
        request.setInvoiceCompID("91110000000000000X");
        request.setInvoiceMobile("13812345678");
        request.setInvoiceEMail("finance@example.com");
        request.setInvoiceTotal_Free("257.00");
        // Requests the invoice through the API rather than the form so the list screen has exactly
        // one invoice to show; call asserts the response code is "0" and fails the test otherwise.
        call(ApiService.INSTANCE.openInvoice(request.getBase64Json()));
        // Read back from the server so the ID, issue time and PDF link compared below are the ones
        // the server assigned, not values built in the test.
        InvoiceBean invoice = call(ApiService.INSTANCE.getInvoiceList()).get(0);

        MyInvoiceAct invoices = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyInvoiceAct.class));
        // list waits until the RecyclerView lays out exactly one row; pressing that row's view
        // button puts the invoice's details into the screen text checked next.
        row(list(invoices, R.id.rv_myinvoice, 1), 0).findViewById(R.id.btn_item_invoice_see).performClick();
        assertTrue(text(invoices).contains("示例会计师事务所\n" + invoice.getInvoiceID() + "\n" + invoice.getInvoiceSuccTime() + "\nfinance@example.com\n257.00"));
        // The view button also starts InvoiceCheckAct; AppHost.launch turns that recorded intent
        // into a running activity so its title can be checked.
        InvoiceCheckAct check = AppHost.launch(AppHost.nextStarted());
        assertEquals("发票 " + invoice.getInvoiceID(), text(check.findViewById(R.id.toolbar_title)));
        // The invoice viewer then hands the PDF on: the next recorded intent is a VIEW with the
        // invoice's URL and the PDF MIME type.
        Intent pdf = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(invoice.getInvoicePDF_URL(), pdf.getDataString());
        assertEquals("application/pdf", pdf.getType());
    }

    /**
     * Sets one field, presses submit and expects the form to put the error text on errorField; the
     * field set and the field that reports differ when the value just fixed lets validation move
     * on to the next rule.
     */
    private static void submit(OpenInvoiceAct form, int field, String value, int errorField, String error) {
        ((TextView) form.findViewById(field)).setText(value);
        form.findViewById(R.id.btn_open_act_openinvoice).performClick();
        assertEquals(error, String.valueOf(((TextView) form.findViewById(errorField)).getError()));
    }

    @Test
    public void invoiceFormListsTheOrdersChecksItsFieldsSubmitsAndOffersTheInvoices() {
        OpenInvoiceAct form = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), OpenInvoiceAct.class)
                .putExtra("intent_action_orderid", "XH201906010001"));
        // The order ID passed in the intent selects that order; waiting for its one row makes sure
        // the order list has loaded before the text check.
        list(form, R.id.rv_orderlist_act_openinvoice, 1);
        assertTrue(text(form).contains("XH201906010001\n2019-06-01 10:20:00\n¥ 257.00\n¥ 257.00"));
        // Each call fixes the previous problem and meets the next one: empty title, then mobile
        // number, then taxpayer ID; once the person choice is picked the taxpayer ID is no longer
        // asked for and the email check comes next.
        submit(form, R.id.et_invoice_title_act_openinvoice, "", R.id.et_invoice_title_act_openinvoice, "发票抬头不能为空");
        submit(form, R.id.et_invoice_title_act_openinvoice, "张三", R.id.et_mobile_act_openinvoice, "不合法的手机号码");
        submit(form, R.id.et_mobile_act_openinvoice, "13812345678", R.id.et_taxpayerid_act_openinvoice, "纳税人识别号不能为空");
        form.findViewById(R.id.rb_person_act_openinvoice).performClick();
        submit(form, R.id.et_taxpayerid_act_openinvoice, "", R.id.et_email_act_openinvoice, "电子邮箱必须填写");

        ((TextView) form.findViewById(R.id.et_email_act_openinvoice)).setText("zhangsan");
        // With this email the local checks pass and a confirmation shows under the tag
        // "OpenInvoice"; the request then fails and the loading dialog shows the error message
        // instead of closing, so dismissLoading clears it before the retry.
        form.findViewById(R.id.btn_open_act_openinvoice).performClick();
        ShopFixture.confirm(form, "OpenInvoice");
        AppHost.waitFor(() -> "发票信息填写有误".equals(AppHost.dialogMessage(form)));
        LoadingDialogHelper.dismissLoading();

        ((TextView) form.findViewById(R.id.et_email_act_openinvoice)).setText("zhangsan@example.com");
        // A valid email goes through two confirmations, the request and then the success dialog,
        // after which the form starts MyInvoiceAct and finishes itself.
        form.findViewById(R.id.btn_open_act_openinvoice).performClick();
        ShopFixture.confirm(form, "OpenInvoice");
        ShopFixture.confirm(form, "OpenInvoiceSuccess");
        assertEquals(MyInvoiceAct.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertTrue(form.isFinishing());
        // The person choice is stored as invoice type "3", and the completed order's invoice
        // status reads "2" once the invoice has been requested.
        InvoiceBean invoice = call(ApiService.INSTANCE.getInvoiceList()).get(0);
        assertEquals("3", invoice.getInvoiceType());
        assertEquals("257.00", invoice.getInvoiceTotal_Free());
        assertEquals("2", call(ApiService.INSTANCE.getOrderList("Completed")).get(0).getOrderInvoiceStatus());
    }
}
