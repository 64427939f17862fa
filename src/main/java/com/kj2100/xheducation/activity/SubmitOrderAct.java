package com.kj2100.xheducation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.BookOrderAdapter;
import com.kj2100.xheducation.adapter.ClassOrderAdapter;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.AddressBean;
import com.kj2100.xheducation.bean.BookOrderBean;
import com.kj2100.xheducation.bean.OrderIdBean;
import com.kj2100.xheducation.bean.OrderRequestBean;
import com.kj2100.xheducation.bean.PostModeBean;
import com.kj2100.xheducation.bean.UnionYearClassBean;
import com.kj2100.xheducation.dialog.PostModeDialogFragment;
import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.http.callback.ApiCallback;
import com.kj2100.xheducation.util.DataEncoder;
import com.kj2100.xheducation.util.LoadingDialogHelper;
import com.kj2100.xheducation.util.Logger;
import com.kj2100.xheducation.util.MoneyUtils;
import com.kj2100.xheducation.util.UserPrefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubmitOrderAct extends BaseAct implements View.OnClickListener {

    private TextView tvGoodsPrice, tvPostPrice, tvSum;

    private ArrayList<UnionYearClassBean.UnionYearObjectJsonListBean> classYearOrders;
    private SparseArray<BookOrderBean> bookOrders;
    private double bookPrice;
    private double classYearPrice;
    private TextView tvCourseName;
    private TextView tvTextbookName;
    private LinearLayout llAlert;
    private TextView tvPostType;
    private LinearLayout llSelectPostType;
    private TextView tvAddressee;
    private TextView tvMobile;
    private TextView tvAddress;
    private LinearLayout llAddress;
    private FrameLayout flAddress;
    private Button btnAdd;
    private AddressBean address;
    private ArrayList<PostModeBean> postModes;
    private PostModeBean selectedPostMode;
    private double postPrice;
    private OrderRequestBean orderRequest;

    @Override
    protected void initView() {
        setTitleText(getTitle());
        tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price_activity_submitorder);
        tvPostPrice = (TextView) findViewById(R.id.tv_post_price_activity_submitorder);
        tvSum = (TextView) findViewById(R.id.tv_sum_activity_submit);
        tvPostType = (TextView) findViewById(R.id.tv_posttype_act_submit);

        rvCourses = (RecyclerView) findViewById(R.id.rv_courses_name_activity_submitorder);
        rvTextbooks = (RecyclerView) findViewById(R.id.rv_textbook_name_activity_submitorder);
        tvCourseName = (TextView) findViewById(R.id.tv_course_name_activity_submitorder);
        tvTextbookName = (TextView) findViewById(R.id.tv_textbook_name_activity_submitorder);
        llAlert = (LinearLayout) findViewById(R.id.ll_alert_activity_submitorder);
        llSelectPostType = (LinearLayout) findViewById(R.id.ll_select_posttype_act_submit);
        llSelectPostType.setOnClickListener(this);
        tvAddressee = (TextView) findViewById(R.id.tv_addressee_act_submit);
        tvMobile = (TextView) findViewById(R.id.tv_mobile_act_submit);
        tvAddress = (TextView) findViewById(R.id.tv_address_act_submit);
        llAddress = (LinearLayout) findViewById(R.id.ll_address_act_submit);
        llAddress.setOnClickListener(this);
        flAddress = (FrameLayout) findViewById(R.id.fl_address_act_submit);
        btnAdd = (Button) findViewById(R.id.btn_add_act_submit);
        btnAdd.setOnClickListener(this);
        Button btSubmit = (Button) findViewById(R.id.btn_submit_activity_submit);
        btSubmit.setOnClickListener(this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        orderRequest = new OrderRequestBean();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            classYearOrders = extras.getParcelableArrayList("action_class_year_order");
            bookOrders = extras.getSparseParcelableArray("action_book_order");

            classYearPrice = extras.getDouble("action_class_year_order_price");
            bookPrice = extras.getDouble("action_book_order_price");
        }

        if (classYearOrders != null && classYearOrders.size() > 0) {
            ClassOrderAdapter classOrderAdapter = new ClassOrderAdapter(classYearOrders);
            rvCourses.setAdapter(classOrderAdapter);
        } else {
            tvCourseName.setVisibility(View.GONE);
            rvCourses.setVisibility(View.GONE);
        }

        if (bookOrders != null && bookOrders.size() > 0) {
            BookOrderAdapter bookOrderAdapter = new BookOrderAdapter(bookOrders);
            rvTextbooks.setAdapter(bookOrderAdapter);

            loadAddress();
            loadPostModes();
        } else {
            tvTextbookName.setVisibility(View.GONE);
            rvTextbooks.setVisibility(View.GONE);
            tvPostPrice.setText("购买继续教育课程无需邮费");
            llAlert.setVisibility(View.GONE);
            flAddress.setVisibility(View.GONE);
            llSelectPostType.setVisibility(View.GONE);
        }

        tvGoodsPrice.setText(MoneyUtils.format(bookPrice + classYearPrice));
        tvSum.setText(MoneyUtils.format(bookPrice + classYearPrice + postPrice));
    }

    private void loadPostModes() {
        ApiService.INSTANCE.getPostModes().enqueue(new ApiCallback<List<PostModeBean>>() {
            @Override
            public void onSuccess(List<PostModeBean> datas) {
                if (datas != null && datas.size() > 0) {
                    postModes = new ArrayList<>();
                    postModes.addAll(datas);

                    selectedPostMode = datas.get(0);
                    //保存的邮递方式将成为新的选中的邮递方式
                    String postmothed = UserPrefs.getPostmothed();
                    for (PostModeBean data : datas) {
                        if (TextUtils.equals(postmothed,data.getPostMethods())) {
                            selectedPostMode = data;
                        }
                    }
                    showPostMode(selectedPostMode.getMailingMethodTitle());
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showPostMode(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        int index = title.indexOf("（");
        if (index > 0) {
            String firstLine = title.substring(0, index - 1);
            String secondLine = title.substring(index);
            tvPostType.setText(firstLine + "\n" + secondLine);
        } else {
            tvPostType.setText(title);
        }

        postPrice = Double.parseDouble(selectedPostMode.getMailingMethodMoney());
        double addCourseMoney = Double.parseDouble(selectedPostMode.getMailingMethodAddCourseMoney());
        //书集数量
        int sum = 0;
        for (int i = 0; i < bookOrders.size(); i++) {
            sum += bookOrders.valueAt(i).getCount();
        }
        if (TextUtils.equals(selectedPostMode.getPostMethods(), "1")) {
            postPrice += (sum * addCourseMoney);
        }else {
            postPrice += (sum - 1) * addCourseMoney;
        }
        tvPostPrice.setText(MoneyUtils.format(postPrice));

        tvSum.setText(MoneyUtils.format(bookPrice + classYearPrice + postPrice));
    }

    private void loadAddress() {
        ApiService.INSTANCE.getAddressList().enqueue(new ApiCallback<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> datas) {

                if (datas != null && datas.size() > 0) {
                    address = datas.get(0);
                    tvAddress.setText(address.getAddres());
                    tvAddressee.setText(address.getRealName());
                    tvMobile.setText(address.getMobile());

                    llAddress.setVisibility(View.VISIBLE);
                    flAddress.setVisibility(View.VISIBLE);
                    btnAdd.setVisibility(View.GONE);
                    llAlert.setVisibility(View.GONE);
                } else {
                    llAddress.setVisibility(View.GONE);
                    flAddress.setVisibility(View.VISIBLE);
                    btnAdd.setVisibility(View.VISIBLE);
                    llAlert.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String code,String msg) {
                llAddress.setVisibility(View.GONE);
                flAddress.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submitorder;
    }

    private RecyclerView rvCourses;
    private RecyclerView rvTextbooks;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_activity_submit:
                submitOrder();
                break;
            case R.id.btn_add_act_submit:
                Intent intent = new Intent(this, AddAddressAct.class);
                intent.putExtra("intent_action_form_SubmitOrderAct", 2);
                startActivityForResult(intent, 2);
                break;
            case R.id.ll_address_act_submit:
                Intent pickIntent = new Intent(this, AddressAct.class);
                pickIntent.putExtra("intent_action_form_SubmitOrderAct", 1);
                startActivityForResult(pickIntent, 1);
                break;
            case R.id.ll_select_posttype_act_submit:
                showPostModeDialog();
                break;
        }
    }

    private void showPostModeDialog() {
        String postmothed = UserPrefs.getPostmothed();
        PostModeDialogFragment fragment = PostModeDialogFragment.newInstance(postModes, postmothed);
        fragment.setListener(position -> selectPostMode(position));
        fragment.show(getSupportFragmentManager(), "PostModeDialogFragment");
    }

    private void selectPostMode(int position) {
        selectedPostMode = postModes.get(position);
        //保存选中的邮递方式,以便下次订单使用
        UserPrefs.savePostmothed(selectedPostMode.getPostMethods());

        showPostMode(selectedPostMode.getMailingMethodTitle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            case 1://选中了具体地址
                AddressBean result = data.getParcelableExtra("intent_action_result_data");
                if (result != null) {
                    address = result;
                    tvAddress.setText(result.getAddres());
                    tvMobile.setText(result.getMobile());
                    tvAddressee.setText(result.getRealName());
                }
                break;
            case 2://添加了地址
                AddressBean bean = data.getParcelableExtra("intent_action_result_data");
                if (bean != null) {
                    address = bean;
                    tvAddress.setText(bean.getAddres());
                    tvMobile.setText(bean.getMobile());
                    tvAddressee.setText(bean.getRealName());

                    btnAdd.setVisibility(View.GONE);
                    llAddress.setVisibility(View.VISIBLE);
                    llAlert.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void submitOrder() {
        LoadingDialogHelper.showLoading(this);

        if (address != null && selectedPostMode != null) {
            orderRequest.setPostMethods(selectedPostMode.getPostMethods());
            orderRequest.setPostMoney(new DecimalFormat("#.00").format(postPrice));
            orderRequest.setPostID(address.getID() + "");
        } else if (bookOrders != null && bookOrders.size() > 0) {
            // 购买教材须有收货地址和邮寄方式, 缺一则不下单
            LoadingDialogHelper.showNotCancelableLoading(this, "请选择收货地址和邮寄方式");
            return;
        }
        fillClassOrderParams();
        fillBookOrderParams();
        orderRequest.setDetails("示例学院继续教育");
        orderRequest.setTotal_fee(new DecimalFormat("#.00").format(bookPrice + classYearPrice + postPrice));

        Gson gson = new Gson();
        String json = gson.toJson(orderRequest);
        Logger.log(json);
        ApiService.INSTANCE.getOrderId(DataEncoder.encode(json)).enqueue(new ApiCallback<OrderIdBean>() {
            @Override
            public void onSuccess(OrderIdBean orderIdBean) {
                LoadingDialogHelper.dismissLoading();
                Intent intent = new Intent(SubmitOrderAct.this, OrderPayAct.class);
                intent.putExtra("intent_action_id",orderIdBean.getOrderID());
                intent.putExtra("intent_action_price", MoneyUtils.format(bookPrice + classYearPrice + postPrice));
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(String code,String msg) {
                LoadingDialogHelper.showNotCancelableLoading(SubmitOrderAct.this,msg);
            }
        });
    }

    private void fillClassOrderParams() {
        if (classYearOrders != null && classYearOrders.size() >0) {
            String years = "";
            String courseIds = "";
            String yearsPrice = "";
            for (int i = 0; i < classYearOrders.size(); i++) {
                UnionYearClassBean.UnionYearObjectJsonListBean bean = classYearOrders.get(i);
                if (i == 0) {
                    years = bean.getYearNum();
                    courseIds = bean.getYearCourseID();
                    yearsPrice = bean.getYearCourseMoney();
                }else {
                    //年度	YearStrs 2014,2016.... 培训课程ID	CourseStrs 2,4.... 对应年度金额	YearStrsMoney 5000,4000....
                    years = String.format("%s,%s",years,bean.getYearNum());
                    courseIds = String.format("%s,%s",courseIds,bean.getYearCourseID());
                    yearsPrice = String.format("%s,%s",yearsPrice,bean.getYearCourseMoney());
                }
            }
            orderRequest.setYearStrs(years);
            orderRequest.setCourseStrs(courseIds);
            orderRequest.setYearStrsMoney(yearsPrice);
        }
    }

    @SuppressLint("CheckResult")
    private void fillBookOrderParams() {
        if (bookOrders == null || bookOrders.size() <=0) {
            return;
        }
        //课程所属年度	BookCourseYearNumStr	123|124  (年与年使用｜分割；书集之间用,分割)
        //课程所属科目ID	BookCourseIDStr	123|124 (年与年使用｜分割；书集之间用,分割)
        //课程书籍ID	BookIDStr	123|124 (年与年使用｜分割；书集之间用,分割)
        //所选购买的书籍数量	BookNumStr	 1|2 (年与年使用｜分割；书集之间用,分割)
        List<BookOrderBean> sortedOrders = new ArrayList<>();
        for (int i = 0; i < bookOrders.size(); i++) {
            sortedOrders.add(bookOrders.valueAt(i));
        }
        Collections.sort(sortedOrders);

        // 1|2|5
        StringBuilder builderYear = new StringBuilder();
        // 1,2|5
        StringBuilder builderCount = new StringBuilder();
        // 233,324|565
        StringBuilder builderCID = new StringBuilder();
        // 64654,214|1212
        StringBuilder builderBID = new StringBuilder();
        for (int i = 0; i < sortedOrders.size(); i++) {
            BookOrderBean orderBean = sortedOrders.get(i);

            //***所属年度 : 同一年度用, 不同年度用|, cid和bid也都类似如此
            if (i == 0) {//第一个数据
                builderYear.append(orderBean.getYear());
                builderCount.append(orderBean.getCount());

                builderCID.append(orderBean.getBookBean().getBookCourseID());
                builderBID.append(orderBean.getBookBean().getBookID());
            }else {//年度相同
                if (builderYear.toString().contains(orderBean.getYear())) {
                    builderCount.append(",").append(orderBean.getCount());
                    builderCID.append(",").append(orderBean.getBookBean().getBookCourseID());
                    builderBID.append(",").append(orderBean.getBookBean().getBookID());

                }else { //新的一个年度
                    builderYear.append("|").append(orderBean.getYear());
                    builderCount.append("|").append(orderBean.getCount());
                    builderCID.append("|").append(orderBean.getBookBean().getBookCourseID());
                    builderBID.append("|").append(orderBean.getBookBean().getBookID());
                }
            }
        }
        orderRequest.setBookCourseIDStr(builderCID.toString());
        orderRequest.setBookIDStr(builderBID.toString());
        orderRequest.setBookCourseYearNumStr(builderYear.toString());
        orderRequest.setBookNumStr(builderCount.toString());
    }
}
