/*
 * Creates or edits a delivery address. handleIntent fills the form from an AddressBean extra and
 * splits its address into province, city, county and detail parts. Tapping the area row parses the
 * city.json asset on an IO thread and shows a picker that writes back into the same fields. Saving
 * validates the form, joins area and detail into one string and posts it as JSON. On success it
 * may return the first saved address as the result, then finishes. The Rx subscription lives in a
 * CompositeDisposable created in initData and disposed in onDestroy.
 */
package com.kj2100.xheducation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.AddressParser;
import com.kj2100.xheducation.util.ValidateUtil;
import com.kj2100.xheducation.util.LoadingDialogHelper;
import com.kj2100.xheducation.util.ToastHelper;
import com.kj2100.xheducation.util.Logger;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.AddressBean;
import com.kj2100.xheducation.bean.AddressRequestBean;
import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.http.callback.ApiCallback;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddAddressAct extends BaseAct implements View.OnClickListener {

    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText postcodeEdit;
    private EditText addressEdit;
    private TextView areaText;

    private Button saveButton;
    private Button cancelButton;

    private LinearLayout areaLayout;

    private CompositeDisposable disposables;
    private AddressBean address;

    /**
     * handleIntent overwrites this with the intent extra, or 1002 when the extra is absent; only
     * the value 2 makes submitAddress return the saved address as a result.
     */
    private int fromSubmitOrder = 1001;

    /**
     * Province, city and county also preselect the picker and are overwritten by a pick; town and
     * village are only read in handleIntent.
     */
    private String province;
    private String city;
    private String county;
    private String town;
    private String village;

    @Override
    protected void initView() {
        initViews();
        initListeners();
    }

    private void initViews() {
        initTitleBar("新建收货地址");

        nameEdit = (EditText) findViewById(R.id.et_name_add);
        mobileEdit = (EditText) findViewById(R.id.et_mobile_add);
        postcodeEdit = (EditText) findViewById(R.id.et_postcode_add);
        addressEdit = (EditText) findViewById(R.id.et_address_add);
        areaText = (TextView) findViewById(R.id.tv_area_add);
        saveButton = (Button) findViewById(R.id.btn_save_add);
        cancelButton = (Button) findViewById(R.id.btn_cancel_add);
        areaLayout = (LinearLayout) findViewById(R.id.ll_area_add);
    }

    private void initListeners() {
        areaLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Uses the views bound in initViews, so it must run after initView; without an address extra
     * the screen stays in create mode with empty fields.
     */
    @Override
    protected void handleIntent(Intent intent) {
        setTitleText("新建收货地址");
        fromSubmitOrder = intent.getIntExtra("intent_action_form_SubmitOrderAct", 1002);

        address = intent.getParcelableExtra("action_address");

        if (address != null) {//修改地址
            setTitleText("修改收货地址");
            nameEdit.setText(address.getRealName());
            addressEdit.setText(address.getAddres());
            mobileEdit.setText(address.getMobile());
            postcodeEdit.setText(address.getPostCode());

            //解析地址
            Map<String, String> parseAddress = AddressParser.parseAddress(address.getAddres());

            if(parseAddress!=null&&parseAddress.size()>0){
                province = parseAddress.get("province");
                city = parseAddress.get("city");
                county = parseAddress.get("county");
                town = parseAddress.get("town");
                village = parseAddress.get("village");
            }

            if(!TextUtils.isEmpty(province)){
                // Shown only when a province was parsed; otherwise the label stays empty and
                // saveAddress falls back to the detail text alone.
                areaText.setText(province+"   "+city+"   "+county);
            }

            // Town and village are joined with no separator, so town "A" and village "B" give
            // "AB", which replaces the full address set above; if both are empty the full address
            // stays.
            String detailAddress = "";
            if(!TextUtils.isEmpty(town)){
                detailAddress += town;
            }

            if(!TextUtils.isEmpty(village)){
                detailAddress += village;
            }

            if(!TextUtils.isEmpty(detailAddress)){
                addressEdit.setText(detailAddress);
            }
        }
    }

    @Override
    protected void initData() {
        // Must exist before any area tap, since loadCityData adds to it and onDestroy disposes it.
        disposables = new CompositeDisposable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_add://取消
                finish();
                break;

            case R.id.btn_save_add://保存
                saveAddress();
                break;

            case R.id.ll_area_add://地区选择
                loadCityData();
                break;
        }
    }

    /**
     * 加载城市数据
     */
    private void loadCityData() {
        // The dialog stays up until onCityDataLoaded or onCityLoadError dismisses it; each tap on
        // the area row re-reads the whole asset.
        LoadingDialogHelper.showLoadingWithMessage(this, "地区初始化");

        // Parsing runs on an IO thread and results arrive on the main thread, where the picker and
        // dialogs touch views; an IOException or parse error thrown in readCityJson reaches
        // onCityLoadError.
        Disposable disposable = Observable.create(this::readCityJson)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCityDataLoaded,
                        AddAddressAct::onCityLoadError);
        // Tracked so that onDestroy can dispose it and a late result never reaches a destroyed
        // activity.
        disposables.add(disposable);
    }

    /**
     * 读取城市代码数据
     *
     * @param e
     * @throws IOException
     */
    private void readCityJson(ObservableEmitter<ArrayList<Province>> e) throws IOException {
        Gson gson = new Gson();
        // try-with-resources closes the asset stream whether or not Gson throws.
        try (InputStreamReader reader = new InputStreamReader(getAssets().open("city.json"))) {
            ArrayList<Province> data = gson.fromJson(reader, new TypeToken<List<Province>>() {
            }.getType());
            e.onNext(data);
        }
    }

    /**
     * The picker is shown before the dialog is dismissed; a null or empty list shows no picker and
     * only clears the dialog.
     */
    private void onCityDataLoaded(ArrayList<Province> list) {
        showPicker(list);
        LoadingDialogHelper.dismissLoading();
    }

    private static void onCityLoadError(Throwable throwable) {
        LoadingDialogHelper.dismissLoading();
        ToastHelper.showToast("初始化失败，请重试");
    }

    @SuppressLint("SetTextI18n")
    private void showPicker(ArrayList<Province> list) {
        if (list != null && list.size() > 0) {
            AddressPicker picker = new AddressPicker(this, list);
            picker.setCanLoop(true);
            picker.setCanceledOnTouchOutside(true);
            picker.setTopLineVisible(false);
            picker.setOffset(2);

            picker.setTitleText("请选择地区");

            picker.setTitleTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            picker.setUseWeight(true);
            picker.setWeightWidth(0.0f);
            picker.setContentPadding(0, 20);
            picker.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            picker.getRootView().setBackgroundColor(ContextCompat.getColor(this, R.color.grey));

            picker.setBackgroundColor(Color.WHITE);

            // The weights sum to 1, giving the province column a quarter of the width and city and
            // county three eighths each.
            picker.setColumnWeight(0.25f, 0.375f, 0.375f);

            // Reopens the picker on the current area, whether that came from the edited address or
            // an earlier pick.
            if (!TextUtils.isEmpty(province)) {
                picker.setSelectedItem(province, city, county);
            }

            picker.setOnAddressPickListener(this::onAddressPicked);

            picker.show();
            picker.getCancelButton().setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            picker.getSubmitButton().setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    /**
     * Names are shown two-space separated, so A, B and C give "A  B  C"; saveAddress later reads
     * this label.
     */
    private void onAddressPicked(Province province, City city, County county) {
        this.province = province.getAreaName();
        this.city = city.getAreaName();
        this.county = county.getAreaName();
        areaText.setText(this.province + "  " + this.city + "  " + this.county);
    }

    /**
     * Checks the name, mobile, detail and area in that order and stops at the first failure with
     * an error on that field; the postcode is sent unchecked, even when empty.
     */
    private void saveAddress() {
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError("姓名不能为空");
            return;
        }

        String mobile = mobileEdit.getText().toString();
        if (!ValidateUtil.isMobileNumber(mobile)) {
            mobileEdit.setError("不合法的手机号码");
            return;
        }

        String postcode = postcodeEdit.getText().toString();

        String addrDetail = addressEdit.getText().toString();
        if (TextUtils.isEmpty(addrDetail)) {
            addressEdit.setError("地址必须有哦");
            return;
        }

        // When the label starts with a province, area and detail are joined with two spaces, so "A
        // B  C" and "D" give "A  B  C  D". Otherwise the detail alone is used, so a detail that
        // itself begins with a province still passes the next check.
        String addrArea = areaText.getText().toString();
        if (AddressParser.startsWithProvince(addrArea)) {
            addrArea = addrArea + "  " + addrDetail;
        } else {
            addrArea = addrDetail;
        }

        // 地址必须以省份开头
        boolean startsWithProvince = AddressParser.startsWithProvince(addrArea);
        if (!startsWithProvince) {
            areaText.setError("请选择地区");
            return;
        }

        // 0 marks a new address; an edited address keeps its ID, sent as a string such as "15".
        int id = address != null ? address.getID() : 0;
        AddressRequestBean addressRequestBean =
                new AddressRequestBean(name, mobile, postcode, addrArea, "" + id);
        Logger.log(addressRequestBean.toString());

        submitAddress(addressRequestBean.transformJson());
    }

    private void submitAddress(String json) {
        // onSuccess ends the screen with finish(); onError lets the base callback run, then shows
        // the server message in a non-cancelable dialog.
        LoadingDialogHelper.showLoading(this);
        ApiService.INSTANCE.updateAddress(json).enqueue(
                new ApiCallback<List<AddressBean>>(){
                    @Override
                    public void onSuccess(List<AddressBean> data) {
                        // 从订单确认提交的地址需要返回结果
                        if (fromSubmitOrder == 2
                                && data != null && data.size() > 0) {
                            Intent result = new Intent();
                            result.putExtra("intent_action_result_data", data.get(0));
                            setResult(RESULT_OK, result);
                        }
                        finish();
                    }

                    @Override
                    public void onError(String error_code, String error_msg) {
                        super.onError(error_code, error_msg);
                        LoadingDialogHelper.showNotCancelableLoading(AddAddressAct.this, error_msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addaddress;
    }
}
