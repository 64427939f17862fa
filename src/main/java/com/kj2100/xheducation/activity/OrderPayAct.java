/*
 * Pays one order by id through one of two providers. handleIntent takes the id and the price
 * string from the intent, and initData fills a two-row list of pay types. Binding a checked row
 * records its icon in selectedIconResId, and pay() switches on that icon to fetch signed order
 * data from ApiService. WeChat data goes to the OpenSDK, while Alipay data goes to PayTask on a
 * worker thread whose result comes back to the main thread through PayHandler. Success, seen
 * either as Alipay status 9000 or as a PaySuccessEvent on EventBus, opens YearCoursesAct; the
 * EventBus registration in initData is undone in onDestroy.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.LoadingDialogHelper;
import com.kj2100.xheducation.util.ToastHelper;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.EventType;
import com.kj2100.xheducation.bean.PayResult;
import com.kj2100.xheducation.bean.PayType;
import com.kj2100.xheducation.bean.WXOrderBean;
import com.kj2100.xheducation.bean.ZFBOrderBean;
import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.http.callback.ApiCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 订单支付页面
 */
public class OrderPayAct extends BaseAct implements View.OnClickListener {
    private TextView sumPriceText;//支付金额
    private RecyclerView payTypeRecycler;//支付方式列表

    private String orderId;//订单号
    /**
     * Stays 0 until a bound row is checked; pay() does nothing while it matches neither provider
     * icon.
     */
    private int selectedIconResId;//已选择的支付方式图标

    /**
     * A Handler built with no arguments binds to the Looper of the creating thread, the main
     * thread for an activity's field, so handleMessage runs on the UI thread.
     */
    private PayHandler handler = new PayHandler(this);
    /**
     * Marks Alipay result messages in their what field.
     */
    private int alipayFlag = 1001;


    /**
     * 初始化布局
     */
    @Override
    protected void initView() {
        setTitleText(getTitle());
        sumPriceText = (TextView) findViewById(R.id.tv_sum_price);
        payTypeRecycler = (RecyclerView) findViewById(R.id.rv_pay_type);
        Button payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
    }

    /**
     * 读取订单号与金额
     */
    @Override
    protected void handleIntent(Intent intent) {
        String price = intent.getStringExtra("intent_action_price");
        sumPriceText.setText(price);
        orderId = intent.getStringExtra("intent_action_id");
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        List<PayType> payTypeList = new ArrayList<>();
        payTypeList.add(PayType.WX);
        payTypeList.add(PayType.ZFB);
        payTypeRecycler.setAdapter(new PayTypeAdapter(payTypeList));

        EventBus.getDefault().register(this);
    }

    /**
     * 支付方式列表适配器
     */
    class PayTypeAdapter extends BaseQuickAdapter<PayType, BaseViewHolder> {
        private List<PayType> payTypes;

        /**
         * Keeps the same list the adapter shows, so selectPayType's check changes appear on the
         * next bind.
         */
        PayTypeAdapter(@Nullable List<PayType> data) {
            super(R.layout.item_pay_type, data);
            payTypes = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, PayType item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, PayType bean) {
            // selectedIconResId is updated only while a checked row is bound, so after
            // notifyDataSetChanged it follows the new selection.
            if (bean.isCheck()) {
                selectedIconResId = bean.getIconResId();
            }
            helper.setImageResource(R.id.iv_item_pay_type, bean.getIconResId())
                    .setText(R.id.tv_name_item_pay_type, bean.getName())
                    .setText(R.id.tv_intro_item_pay_type, bean.getIntro())
                    .setChecked(R.id.cb_item_pay_type, bean.isCheck());
            // The listener is set again on each bind so that it captures this row's current bean.
            helper.itemView.setOnClickListener(view -> selectPayType(bean, view));
        }

        /**
         * 选择支付方式
         *
         * @param bean 支付方式
         */
        private void selectPayType(PayType bean, View v) {
            // The icon id serves as the identity of a pay type: the entry with the tapped icon is
            // checked and all others are cleared, leaving exactly one checked.
            for (PayType type : payTypes) {
                if (type.getIconResId() != bean.getIconResId()) {
                    type.setCheck(false);
                } else {
                    type.setCheck(true);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 控件点击回调
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                pay();
                break;
        }
    }

    /**
     * 支付
     */
    private void pay() {
        // Switches on the stored icon resource; the two drawables stand for WeChat and Alipay.
        switch (selectedIconResId) {
            case R.drawable.ic_wx:
                LoadingDialogHelper.showLoading(this);
                ApiService.INSTANCE.WXPay(orderId)
                        .enqueue(new ApiCallback<WXOrderBean>() {
                            @Override
                            public void onSuccess(WXOrderBean data) {
                                LoadingDialogHelper.dismissLoading();
                                launchWxPay(data);
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                super.onFailure(code, msg);
                                // On failure the loading dialog turns into a box that cannot be
                                // dismissed and shows the server's message, after the base
                                // callback's own handling.
                                LoadingDialogHelper.showNotCancelableLoading(OrderPayAct.this, msg);
                            }
                        });
                break;
            case R.drawable.ic_zfb:
                LoadingDialogHelper.showLoading(this);
                ApiService.INSTANCE.ZFBPay(orderId)
                        .enqueue(new ApiCallback<ZFBOrderBean>() {
                            @Override
                            public void onSuccess(ZFBOrderBean data) {
                                LoadingDialogHelper.dismissLoading();
                                startAliPayThread(data.getOrderString());
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                super.onFailure(code, msg);
                                LoadingDialogHelper.showNotCancelableLoading(OrderPayAct.this, msg);
                            }
                        });
                break;
        }
    }

    private void launchWxPay(WXOrderBean data) {
        // The app id comes from the server response and is registered before any request is sent.
        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, data.getAppid(), false);
        iwxapi.registerApp(data.getAppid());
        PayReq request = new PayReq();
        // Each field is copied unchanged from the server's order data into the request.
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.packageValue = data.getPackageX();
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        request.sign = data.getSign();

        // The outcome is not returned here; this activity reacts only to a PaySuccessEvent on the
        // EventBus.
        iwxapi.sendReq(request);
    }

    private void startAliPayThread(String orderString) {
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread, and the result
        // map is handed to the main-thread handler.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(OrderPayAct.this);
            Map<String, String> result = alipay.payV2(orderString, true);
            Message msg = new Message();
            msg.what = alipayFlag;
            msg.obj = result;
            handler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Being static and holding only a weak reference, the handler lets a queued message not keep a
     * finished activity alive.
     */
    private static class PayHandler extends Handler {
        WeakReference<OrderPayAct> activityRef;

        PayHandler(OrderPayAct activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderPayAct activity = activityRef.get();
            // Every message is read as an Alipay result map.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultInfo, "9000")) {
                ToastHelper.showToast("支付成功");
                // Navigation happens only while the activity can still be reached; the success
                // toast does not need it.
                if (activity != null) {
                    Intent intent = new Intent(activity, YearCoursesAct.class);
                    activity.startActivity(intent);
                }
            } else {
                ToastHelper.showToastInContextGravity(activity, "支付失败", Gravity.NO_GRAVITY);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData so the bus drops this instance once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 支付成功事件回调
     */
    @Subscribe
    public void PaySuccessed(EventType.PaySuccessEvent event) {
        // EventBus can find this method only because it is public and marked with @Subscribe; it
        // opens the same screen as an Alipay success.
        Intent intent = new Intent(this, YearCoursesAct.class);
        startActivity(intent);
    }

    /**
     * 获取布局id
     *
     * @return 布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.act_order_pay;
    }
}
