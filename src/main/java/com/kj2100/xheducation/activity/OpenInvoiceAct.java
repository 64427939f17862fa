/*
 * Collects invoice details for one order ID taken from the intent and submits an invoice request.
 * A single RequestInvoiceBean is the shared state. handleIntent creates it with the order ID, and
 * the default radio check sets its type. calculateInvoiceTotal writes the total after the order
 * list loads. validateInput copies the form fields into it just before submission, and
 * submitInvoice sends its Base64 JSON form. Submitting always goes from validation, to a
 * confirmation dialog, to the API call, and then to a result dialog.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.ValidateUtil;
import com.kj2100.xheducation.util.MoneyUtils;
import com.kj2100.xheducation.util.LoadingDialogHelper;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.ForInvoiceBean;
import com.kj2100.xheducation.bean.RequestInvoiceBean;
import com.kj2100.xheducation.dialog.UnifyDialogFragment;
import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.http.callback.ApiCallback;
import com.kj2100.xheducation.view.FormEditText;
import com.kj2100.xheducation.view.LoadingLayout;

import java.util.List;

/**
 * @类描述：申请发票页面
 */
public class OpenInvoiceAct extends BaseAct implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RecyclerView orderList;
    private TextView invoicePriceText;
    private TextView remarksText;
    private TextView moreText;

    private EditText remarksEdit;
    private RadioGroup titleTypeGroup;
    private FormEditText invoiceTitleEdit;
    private FormEditText taxpayerIdEdit;
    private FormEditText mobileEdit;
    private FormEditText emailEdit;
    private FormEditText addressEdit;
    private FormEditText telEdit;
    private FormEditText bankEdit;

    private ImageView moreArrow;
    private LoadingLayout loadingLayout;

    /**
     * Stays null or empty when the intent has no order ID, and initData then loads nothing.
     */
    private String invoiceOrderId;
    /**
     * Filled step by step across handleIntent, the radio listener, calculateInvoiceTotal and
     * validateInput, so its contents depend on which of these have run.
     */
    private RequestInvoiceBean invoiceRequest;

    @Override
    protected void initView() {
        setTitleText(getTitle());

        orderList = findViewById(R.id.rv_orderlist_act_openinvoice);

        titleTypeGroup = findViewById(R.id.rg_invoice_title_type);
        titleTypeGroup.setOnCheckedChangeListener(this);

        invoicePriceText = findViewById(R.id.tv_invoice_price_act_openinvoice);
        remarksText = findViewById(R.id.tv_remarks_act_openinvoice);
        moreText = findViewById(R.id.tv_more_act_openinvoice);
        moreArrow = findViewById(R.id.iv_more_act_openinvoice);
        findViewById(R.id.ll_more_act_openinvoice).setOnClickListener(this);

        remarksEdit = findViewById(R.id.et_remarks_act_openinvoice);
        invoiceTitleEdit = findViewById(R.id.et_invoice_title_act_openinvoice);
        taxpayerIdEdit = findViewById(R.id.et_taxpayerid_act_openinvoice);
        mobileEdit = findViewById(R.id.et_mobile_act_openinvoice);
        emailEdit = findViewById(R.id.et_email_act_openinvoice);
        addressEdit = findViewById(R.id.et_address_act_openinvoice);
        telEdit = findViewById(R.id.et_fixedline_act_openinvoice);
        bankEdit = findViewById(R.id.et_bank_act_openinvoice);

        loadingLayout = findViewById(R.id.lol_act_openInvoice);
        // A click on the loading layout is handled in onClick.
        loadingLayout.setOnClickListener(this);

        findViewById(R.id.btn_open_act_openinvoice).setOnClickListener(this);
        findViewById(R.id.btn_back_act_openinvoice).setOnClickListener(this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        invoiceOrderId = intent.getStringExtra("intent_action_orderid");

        // The request is created before the radio check below, because that check fires
        // onCheckedChanged, which writes into the request. This method also needs titleTypeGroup
        // from initView.
        invoiceRequest = new RequestInvoiceBean();
        invoiceRequest.setOrderID_OrderIDs(invoiceOrderId);

        // Checking the company button sets the invoice type to "1" up front, so a request always
        // has a type even if the user never touches the group.
        titleTypeGroup.check(R.id.rb_company_act_openinvoice);
    }

    @Override
    protected void initData() {
        if (TextUtils.isEmpty(invoiceOrderId)) return;

        // The loading layout is also the retry target: onClick on it calls initData again.
        ApiService.INSTANCE.getOrderInfoForInvoice(invoiceOrderId).enqueue(new ApiCallback<List<ForInvoiceBean>>(loadingLayout) {
            @Override
            public void onSuccess(List<ForInvoiceBean> forInvoiceBeans) {
                // The total is computed before the adapter is set; a price string that does not
                // parse throws NumberFormatException here.
                calculateInvoiceTotal(forInvoiceBeans);

                orderList.setAdapter(new BaseQuickAdapter<ForInvoiceBean, BaseViewHolder>(R.layout.item_goods_price, forInvoiceBeans) {
                    @Override
                    protected void convert(BaseViewHolder helper, ForInvoiceBean item) {
                        bindItem(helper, item);
                    }

                    protected void bindItem(BaseViewHolder holder, ForInvoiceBean item) {
                        // The name cell shows the order ID and time on two lines, and the price is
                        // shown after a yen sign and a no-break space.
                        holder.setText(R.id.tv_item_goods_name, item.getOrderID() + "\n" + item.getOrderAddtime())
                                .setText(R.id.tv_item_goods_price, "\u00A5 " + item.getOrderPayTotalFree());
                    }
                });

            }
        });
    }

    /**
     * 订单总金额
     */
    private void calculateInvoiceTotal(List<ForInvoiceBean> orders) {
        // For orders priced "100.00" and "58.5", total becomes 158.5. The same sum is used in two
        // formats: formatPrice for the label, and formatAmount for the request field.
        double total = 0;

        for (ForInvoiceBean order : orders) {
            total += Double.parseDouble(order.getOrderPayTotalFree());
        }

        invoicePriceText.setText(MoneyUtils.formatPrice(total));
        invoiceRequest.setInvoiceTotal_Free(MoneyUtils.formatAmount(total));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_company_act_openinvoice:
                invoiceRequest.setInvoiceType("1");
                break;
            case R.id.rb_office_act_openinvoice:
                invoiceRequest.setInvoiceType("2");
                break;
            case R.id.rb_person_act_openinvoice:
                invoiceRequest.setInvoiceType("3");
                break;
            case R.id.rb_other_act_openinvoice:
                invoiceRequest.setInvoiceType("4");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_more_act_openinvoice:
                toggleMoreInfo();
                break;
            case R.id.btn_back_act_openinvoice:
                finish();
                break;
            case R.id.btn_open_act_openinvoice:
                confirmSubmit();
                break;
            case R.id.lol_act_openInvoice:
                initData();
                break;
            default:
                break;
        }
    }

    private void confirmSubmit() {
        // An invalid form stops here before any dialog; the positive button of the dialog is the
        // only path to submitInvoice.
        if (!validateInput()) return;

        new UnifyDialogFragment.Builder()
                .setTitle("是否提交该发票申请？")
                .setMessage("请确认您填写的信息无误后提交")
                .setPositiveText("确定")
                .setNegativeText("取消")
                .setPositiveListener(this::submitInvoice)
                .build()
                .show(getSupportFragmentManager(), "OpenInvoice");
    }

    private void submitInvoice() {
        // The loading dialog is dismissed in onSuccess; on failure it is replaced by a
        // non-cancelable dialog showing the server message.
        LoadingDialogHelper.showLoading(this);

        ApiService.INSTANCE.openInvoice(invoiceRequest.getBase64Json()).enqueue(new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LoadingDialogHelper.dismissLoading();

                new UnifyDialogFragment.Builder()
                        .setTitle("发票开具成功")
                        .setMessage("")
                        .setPositiveText("查看")
                        .setNegativeText("返回")
                        .setPositiveListener(this::openMyInvoice)
                        .setNegativeListener(this::closeOnSuccess)
                        .build()
                        .show(getSupportFragmentManager(), "OpenInvoiceSuccess");
            }

            private void openMyInvoice() {
                startActivity(new Intent(OpenInvoiceAct.this, MyInvoiceAct.class));

                finish();
            }

            private void closeOnSuccess() {
                finish();
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                LoadingDialogHelper.showNotCancelableLoading(OpenInvoiceAct.this, msg);
            }
        });
    }

    /**
     * Fields are checked in order, and the method returns at the first failure with an error set
     * on that field. Fields checked earlier have already been written into invoiceRequest by then.
     */
    private boolean validateInput() {
        String title = invoiceTitleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            invoiceTitleEdit.setError("发票抬头不能为空");
            return false;
        } else {
            invoiceRequest.setInvoiceCompName(title);
        }

        String mobile = mobileEdit.getText().toString();
        if (!ValidateUtil.isMobileNumber(mobile)) {
            mobileEdit.setError("不合法的手机号码");
            return false;
        }
        invoiceRequest.setInvoiceMobile(mobile);

        String taxpayerId = taxpayerIdEdit.getText().toString();
        // The taxpayer ID is required only when the company type is selected. For the other types
        // an empty value is still stored as it is.
        if (titleTypeGroup.getCheckedRadioButtonId() == R.id.rb_company_act_openinvoice
                && TextUtils.isEmpty(taxpayerId)) {
            taxpayerIdEdit.setError("纳税人识别号不能为空");
            return false;
        }
        invoiceRequest.setInvoiceCompID(taxpayerId);

        String email = emailEdit.getText().toString();
        // The email is checked only for being non-empty, with no format check, unlike the mobile
        // number.
        if (TextUtils.isEmpty(email)) {
            emailEdit.setError("电子邮箱必须填写");
            return false;
        }
        invoiceRequest.setInvoiceEMail(email);

        String address = addressEdit.getText().toString();
        // An empty optional field goes back to the request's default "0", so a value cleared after
        // an earlier submit attempt is not sent.
        if (!TextUtils.isEmpty(address)) {
            invoiceRequest.setInvoiceAddress(address);
        } else {
            invoiceRequest.setInvoiceAddress("0");
        }


        String tel = telEdit.getText().toString();
        if (!TextUtils.isEmpty(tel)) {
            invoiceRequest.setInvoiceTel(tel);
        } else {
            invoiceRequest.setInvoiceTel("0");
        }

        String bank = bankEdit.getText().toString();
        if (!TextUtils.isEmpty(bank)) {
            invoiceRequest.setInvoiceBankID(bank);
        } else {
            invoiceRequest.setInvoiceBankID("0");
        }

        String remarks = remarksEdit.getText().toString();
        if (!TextUtils.isEmpty(remarks)) {
            invoiceRequest.setInvoiceNoteText(remarks);
        } else {
            invoiceRequest.setInvoiceNoteText("0");
        }

        return true;
    }

    /**
     * 更多信息
     */
    private void toggleMoreInfo() {
        // The visibility of remarksText serves as the expanded or collapsed state; the other four
        // views follow it. Hidden fields are still read by validateInput.
        if (remarksText.getVisibility() == View.VISIBLE) {
            moreText.setText("展开更多信息");
            moreArrow.setRotation(0);
            remarksText.setVisibility(View.GONE);
            remarksEdit.setVisibility(View.GONE);
            addressEdit.setVisibility(View.GONE);
            telEdit.setVisibility(View.GONE);
            bankEdit.setVisibility(View.GONE);
        } else {
            moreText.setText("收起");
            moreArrow.setRotation(180);
            remarksText.setVisibility(View.VISIBLE);
            remarksEdit.setVisibility(View.VISIBLE);
            addressEdit.setVisibility(View.VISIBLE);
            telEdit.setVisibility(View.VISIBLE);
            bankEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_open_invoice;
    }
}
