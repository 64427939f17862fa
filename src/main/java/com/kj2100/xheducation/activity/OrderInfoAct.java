/*
 * Shows one order received as a parcelable extra and offers actions on it. handleIntent reads the
 * order and derives stateType from the status text, cancel flag and pay time: 0 for awaiting
 * payment, 1 for paid, 2 for cancelled or unpaid. From that it sets up the alert line and the two
 * action buttons, then fills the address, the course and textbook lists, the ids, times and money
 * rows. onClick reads the same stateType and orderBean, so the primary button opens payment or
 * invoicing and the secondary one cancels or deletes through ApiService. handleIntent writes into
 * views found in initView, so it relies on initView having run first.
 */
package com.kj2100.xheducation.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.DensityUtils;
import com.kj2100.xheducation.util.LoadingDialogHelper;
import com.kj2100.xheducation.util.MoneyUtils;
import com.kj2100.xheducation.util.ToastHelper;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.OrderStateBean;
import com.kj2100.xheducation.dialog.UnifyDialogFragment;
import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.http.callback.ApiCallback;

import java.util.List;

/**
 * 订单详情页面
 */
public class OrderInfoAct extends BaseAct implements View.OnClickListener {
    private TextView alertText;//信息提示
    private TextView goodsPriceText;//商品金额
    private TextView postPriceText;//邮费
    private TextView sumText;//合计
    private TextView postTypeText;//配送方式
    private RecyclerView coursesRecycler;//年度课程
    private RecyclerView textbookRecycler;//教材
    private TextView courseNameText;//年度课程类目
    private TextView textbookNameText;//教材类目
    private LinearLayout postTypeLayout;//配送方式容器
    private TextView addresseeText;//收货人
    private TextView mobileText;//手机
    private TextView addressText;//地址
    private LinearLayout addressLayout;//地址容器

    private TextView orderIdText;//订单编号
    private TextView submitTimeText;//下单时间
    private TextView payTypeText;//支付方式
    private TextView payTimeText;//支付时间

    private Button primaryButton;//主要操作按钮
    private Button secondaryButton;//次要操作按钮

    /**
     * Keeps its default 0 when no order extra arrives; onClick and showCancelDialog read it to
     * choose pay versus invoice and cancel versus delete.
     */
    private int stateType;//订单状态：0/待支付 1/已支付 2/已取消或未支付
    /**
     * Set only in handleIntent; the copy, invoice and cancel paths return early while it is null.
     */
    private OrderStateBean orderBean;//订单详情


    /**
     * 初始化布局
     */
    @Override
    protected void initView() {
        setTitleText(getTitle());
        alertText = (TextView) findViewById(R.id.tv_alert_act_orderinfo);
        goodsPriceText = (TextView) findViewById(R.id.tv_goods_price_activity_submitorder);
        postPriceText = (TextView) findViewById(R.id.tv_post_price_activity_submitorder);
        sumText = (TextView) findViewById(R.id.tv_sum_activity_submit);
        postTypeText = (TextView) findViewById(R.id.tv_posttype_act_submit);
        coursesRecycler = (RecyclerView) findViewById(R.id.rv_courses_name_activity_submitorder);
        textbookRecycler = (RecyclerView) findViewById(R.id.rv_textbook_name_activity_submitorder);
        courseNameText = (TextView) findViewById(R.id.tv_course_name_activity_submitorder);
        textbookNameText = (TextView) findViewById(R.id.tv_textbook_name_activity_submitorder);
        postTypeLayout = (LinearLayout) findViewById(R.id.ll_select_posttype_act_submit);
        postTypeLayout.setOnClickListener(this);
        addresseeText = (TextView) findViewById(R.id.tv_addressee_act_submit);
        mobileText = (TextView) findViewById(R.id.tv_mobile_act_submit);
        addressText = (TextView) findViewById(R.id.tv_address_act_submit);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address_act_submit);

        orderIdText = (TextView) findViewById(R.id.tv_orderid_act_orderinfo);
        submitTimeText = (TextView) findViewById(R.id.tv_submit_time_act_orderinfo);
        payTypeText = (TextView) findViewById(R.id.tv_paytype_act_orderinfo);
        payTimeText = (TextView) findViewById(R.id.tv_pay_time_act_orderinfo);

        primaryButton = (Button) findViewById(R.id.btn_submit_act_orderinfo);
        primaryButton.setOnClickListener(this);
        secondaryButton = (Button) findViewById(R.id.btn_negative_act_orderinfo);
        secondaryButton.setOnClickListener(this);
        // These three buttons are not kept in fields because onClick only needs their ids.
        findViewById(R.id.btn_copy_act_orderinfo).setOnClickListener(this);
        findViewById(R.id.btn_qqkefu_act_orderinfo).setOnClickListener(this);
        findViewById(R.id.btn_callkefu_act_orderinfo).setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void handleIntent(Intent intent) {
        // The key must match the one the opening screen used when it put the order into the
        // intent.
        orderBean = intent.getParcelableExtra("intent_action_bean");
        if (orderBean == null) return;

        // Unpaid means awaiting payment and not cancelled; a paid order keeps cancel flag "0" too.
        if (TextUtils.equals(orderBean.getOrderStatus(), "待付款") && TextUtils.equals(orderBean.getOrderIsCancel(), "0")) {
            //未支付
            alertText.setText(String.format("订单待支付，待支付金额：¥ %s", orderBean.getOrderPayTotalFree()));
            // The alert above shows the total string as received, without reformatting.
            stateType = 0;
        } else {
            //非待支付
            secondaryButton.setText("删除订单");
            alertText.setText(String.format("订单%s", orderBean.getOrderStatus()));
            // A completed status or any recorded pay time counts as paid, whatever else the status
            // text says.
            if (TextUtils.equals(orderBean.getOrderStatus(), "已完成") || !TextUtils.isEmpty(orderBean.getOrderPayMoneyTime())) {
                //已支付
                stateType = 1;
                // Invoice status "0" means one can still be requested, so the primary button is
                // restyled from its layout look into a small outlined button 100dp wide with a
                // 10dp right margin.
                if (TextUtils.equals(orderBean.getOrderInvoiceStatus(), "0")) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(100),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = DensityUtils.dp2px(10);
                    // View and TextView keep separate minimum heights; both are cleared so the
                    // wrap-content height and 4dp padding decide the size.
                    primaryButton.setMinimumHeight(0);
                    primaryButton.setMinHeight(0);
                    primaryButton.setLayoutParams(params);
                    primaryButton.setPadding(DensityUtils.dp2px(8), DensityUtils.dp2px(4),
                            DensityUtils.dp2px(8), DensityUtils.dp2px(4));
                    primaryButton.setText("开具发票");
                    primaryButton.setTextColor(Color.BLACK);
                    primaryButton.setBackgroundResource(R.drawable.selector_bg_white_borde_black);
                } else if (TextUtils.equals(orderBean.getOrderInvoiceStatus(), "2")) {
                    primaryButton.setText("发票已开具");
                    primaryButton.setEnabled(false);
                    primaryButton.setAlpha(0.6f);
                } else {
                    primaryButton.setText("已过开票期");
                    primaryButton.setEnabled(false);
                    primaryButton.setAlpha(0.6f);
                }
            } else if (TextUtils.equals(orderBean.getOrderStatus(), "已取消") || TextUtils.isEmpty(orderBean.getOrderPayMoneyTime())) {
                //已取消或未支付
                stateType = 2;

                // Only when the delete flag is "0" is the primary button hidden and the secondary
                // one restyled; otherwise both keep their current look.
                if (TextUtils.equals(orderBean.getOrderIsDel(), "0")) {
                    secondaryButton.setBackgroundResource(R.drawable.selector_bg_white_borde_black);
                    primaryButton.setVisibility(View.GONE);
                }
            }
        }

        //初始化地址
        List<OrderStateBean.OrderPostJsonListBean> addressList = orderBean.getOrderPostJsonList();
        // Only the first post entry is shown; a null or empty list hides both the address row and
        // the delivery row.
        if (addressList != null && addressList.size() > 0) {
            OrderStateBean.OrderPostJsonListBean addressBean = addressList.get(0);
            addressText.setText(addressBean.getAddres());
            addresseeText.setText(addressBean.getRealName());
            mobileText.setText(addressBean.getMoblie());
            addressLayout.setVisibility(View.VISIBLE);
            setPostType(addressBean.getPostType());
        } else {
            addressLayout.setVisibility(View.GONE);
            postTypeLayout.setVisibility(View.GONE);
        }

        //初始化年度课程
        List<OrderStateBean.UnionYearObjectJsonListBean> courses = orderBean.getUnionYearObjectJsonList();
        if (courses != null && courses.size() > 0) {
            // Each course row shows its name and its price string with a "¥ " prefix; with no
            // courses the heading and list are hidden instead.
            BaseQuickAdapter<OrderStateBean.UnionYearObjectJsonListBean, BaseViewHolder> coursesAdapter =
                    new BaseQuickAdapter<OrderStateBean.UnionYearObjectJsonListBean, BaseViewHolder>(R.layout.item_goods_price, courses) {

                        @Override
                        protected void convert(BaseViewHolder helper, OrderStateBean.UnionYearObjectJsonListBean item) {
                            helper.setText(R.id.tv_item_goods_name, item.getYearName())
                                    .setText(R.id.tv_item_goods_price, "¥ " + item.getYearCourseMoney());
                        }
                    };
            coursesRecycler.setAdapter(coursesAdapter);
        } else {
            courseNameText.setVisibility(View.GONE);
            coursesRecycler.setVisibility(View.GONE);
        }

        //初始化教材
        List<OrderStateBean.BookCourseJsonListBean> textbooks = orderBean.getBookCourse_JsonList();
        if (textbooks != null && textbooks.size() > 0) {
            BaseQuickAdapter<OrderStateBean.BookCourseJsonListBean, BaseViewHolder> textbooksAdapter =
                    new BaseQuickAdapter<OrderStateBean.BookCourseJsonListBean, BaseViewHolder>(R.layout.item_book_goods_list, textbooks) {

                        @Override
                        protected void convert(BaseViewHolder helper, OrderStateBean.BookCourseJsonListBean item) {
                            // Each textbook row shows name, price, the year id followed by "年度",
                            // and the count prefixed with "x ".
                            helper.setText(R.id.tv_item_goods_name, item.getBookName())
                                    .setText(R.id.tv_item_goods_price, "¥ " + item.getBookMoney())
                                    .setText(R.id.tv_year_item_goods_list, item.getBookYearID() + "年度")
                                    .setText(R.id.tv_count_item_goods_list, "x " + item.getBooKNum());
                        }
                    };
            textbookRecycler.setAdapter(textbooksAdapter);
        } else {
            textbookNameText.setVisibility(View.GONE);
            textbookRecycler.setVisibility(View.GONE);
        }

        orderIdText.setText(String.format("订单编号：%s", orderBean.getOrderID()));
        submitTimeText.setText(String.format("下单时间：%s", orderBean.getOrderAddtime()));

        // Pay method and pay time appear only for paid orders; in other states they keep the
        // visibility set in the layout.
        if (stateType == 1) {
            payTypeText.setText(String.format("支付方式：%s", orderBean.getOrderPaymentMethod()));
            payTypeText.setVisibility(View.VISIBLE);
            payTimeText.setText(String.format("支付时间：%s", orderBean.getOrderPayMoneyTime()));
            payTimeText.setVisibility(View.VISIBLE);
        }

        // The goods amount is derived as total minus postage, e.g. total "128.00" and postage
        // "10.00" give 118.0 for formatMoney. Both strings must parse as numbers, or parseDouble
        // throws NumberFormatException.
        goodsPriceText.setText(MoneyUtils.formatMoney(Double.parseDouble(orderBean.getOrderPayTotalFree())
                - Double.parseDouble(orderBean.getOrderPostMoney())));
        // Postage and total are shown as received with a "¥ " prefix and are not passed through
        // formatMoney.
        postPriceText.setText(String.format("¥ %s", orderBean.getOrderPostMoney()));
        sumText.setText(String.format("¥ %s", orderBean.getOrderPayTotalFree()));
    }

    /**
     * Splits a delivery text at its first full-width opening bracket into two lines; null or empty
     * text leaves the row as it was.
     */
    @SuppressLint("SetTextI18n")
    private void setPostType(String postType) {
        if (TextUtils.isEmpty(postType)) return;

        int i = postType.indexOf("（");
        // When the bracket is missing or comes first, the type is shown on one line.
        if (i > 0) {
            // The cut also drops the one character just before the bracket, e.g. "快递 （到付）" gives i
            // = 3, first line "快递" and second line "（到付）".
            String firstLine = postType.substring(0, i - 1);
            String secondLine = postType.substring(i);
            postTypeText.setText(firstLine + "\n" + secondLine);
        } else {
            postTypeText.setText(postType);
        }
        postTypeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 控件点击回调
     */
    @Override
    public void onClick(View v) {
        // Dispatches on view id; the address and delivery containers are registered too but have
        // no case here.
        switch (v.getId()) {
            case R.id.btn_copy_act_orderinfo://复制订单号
                if (orderBean == null) return;
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("OrderID", orderBean.getOrderID());
                // With no clipboard service nothing is copied and no toast appears.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clipData);
                    ToastHelper.showToastInContext(this, "订单号已复制");
                }
                break;
            case R.id.btn_submit_act_orderinfo://主要按钮（支付/开发票）
                // Any state other than 0 goes to invoicing; the states where invoicing is not
                // allowed already disabled or hid this button in handleIntent.
                if (stateType == 0) {
                    goToPay();
                } else {
                    goToInvoice();
                }
                break;
            case R.id.btn_negative_act_orderinfo://取消/删除订单
                showCancelDialog();
                break;
            case R.id.btn_qqkefu_act_orderinfo://QQ客服
                String kefuQQ = "mqqwpa://im/chat?chat_type=crm&uin=100000000&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                try {
                    // An ActivityNotFoundException means no installed app handles this QQ link
                    // scheme, so the user is asked to install QQ.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(kefuQQ)));
                } catch (ActivityNotFoundException e) {
                    ToastHelper.showToast("请先安装QQ");
                }
                break;
            case R.id.btn_callkefu_act_orderinfo://电话客服
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call, so no call permission is needed; without a dialer the number is shown
                    // in a toast.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
                } catch (ActivityNotFoundException e) {
                    ToastHelper.showToast("客服电话：4000000000");
                }
                break;
        }
    }

    /**
     * 去支付
     */
    private void goToPay() {
        // OrderPayAct reads the order id and the total string under these two keys.
        Intent intent = new Intent(this, OrderPayAct.class);
        intent.putExtra("intent_action_id", orderBean.getOrderID());
        intent.putExtra("intent_action_price", orderBean.getOrderPayTotalFree());
        startActivity(intent);
    }

    /**
     * 去开发票
     */
    private void goToInvoice() {
        if (orderBean == null) return;

        // The invoice screen receives only the order id.
        Intent intent = new Intent(this, OpenInvoiceAct.class);
        intent.putExtra("intent_action_orderid", orderBean.getOrderID());
        startActivity(intent);
    }


    /**
     * 取消、删除订单
     */
    private void showCancelDialog() {
        String type, cancelText;
        // State 0 maps to the "Cancel" request with 取消 wording; every other state maps to "Del"
        // with 删除. Both strings are assigned once, so the dialog lambda can capture them.
        if (stateType == 0) {
            cancelText = "取消";
            type = "Cancel";
        } else {
            cancelText = "删除";
            type = "Del";
        }
        // Nothing is sent until the user confirms; the positive button runs cancelOrder with the
        // chosen type and wording.
        new UnifyDialogFragment.Builder()
                .setTitle("确认要" + cancelText + "订单？")
                .setMessage("订单一旦" + cancelText + "则无法恢复，请谨慎操作")
                .setPositiveText("确认" + cancelText)
                .setNegativeText("返回")
                .setPositiveListener(() -> cancelOrder(type, cancelText))
                .build()
                .show(getSupportFragmentManager(), "cancelOrder");
    }

    /**
     * 取消、删除订单
     *
     * @param type       type：删除= Del 取消=Cancel
     * @param cancelText cancelText：删除订单=删除 取消订单=取消
     */
    private void cancelOrder(String type, String cancelText) {
        if (orderBean == null) return;

        LoadingDialogHelper.showLoading(this);
        // The request uses the order's IDs value, not the order number shown on screen and copied
        // to the clipboard.
        ApiService.INSTANCE.cancelOrDelOrder(type, orderBean.getIDs())
                .enqueue(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LoadingDialogHelper.dismissLoading();
                        ToastHelper.showToast("订单" + cancelText + "成功！");
                        // After a successful cancel or delete the screen closes, since the order
                        // shown is no longer current.
                        finish();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure the loading dialog turns into a message box showing the
                        // server's message.
                        LoadingDialogHelper.showNotCancelableLoading(OrderInfoAct.this, msg);
                    }
                });
    }

    /**
     * 获取布局id
     *
     * @return 布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderinfo;
    }
}
