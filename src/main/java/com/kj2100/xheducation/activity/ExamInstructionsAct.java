/*
 * Fetches the exam instructions for a user, year and union ID, shows them with the candidate's
 * name and ID card number, and opens ExamPaperAct when the start button is pressed. The IDs come
 * from the Intent, or all three from UserPrefs when any one of them is empty. loadExamInstructions
 * posts them with a hashed key through xUtils and fills the views from the JSON reply. The
 * LoadingLayout covers the page until a success hides it, and shows a failure message otherwise.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.DataEncoder;
import com.kj2100.xheducation.util.Md5Util;
import com.kj2100.xheducation.util.NetworkStatus;
import com.kj2100.xheducation.util.UserPrefs;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.view.LoadingLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 考试说明页面
 */
public class ExamInstructionsAct extends BaseAct implements View.OnClickListener {

    private LoadingLayout loadingLayout;
    private TextView instructionText;
    private TextView userInfoText;
    private Button startExamButton;

    private String userId;

    private String yearNum;

    private String unionId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_examinstructions;
    }

    @Override
    protected void initView() {
        initTitleBar("会计人员继续教育网络培训平台");
        loadingLayout = (LoadingLayout) findViewById(R.id.lol_examinstr);
        instructionText = (TextView) findViewById(R.id.tv_examins_instruction);
        userInfoText = (TextView) findViewById(R.id.tv_examinstr_userinfo);
        startExamButton = (Button) findViewById(R.id.btn_start_exam);

        startExamButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("UserID");
        yearNum = intent.getStringExtra("YearNum");
        unionId = intent.getStringExtra("UnionID");

        // If even one Intent value is empty, all three are replaced, so Intent and stored values
        // are never mixed in one request.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(yearNum) || TextUtils.isEmpty(unionId)) {
            userId = UserPrefs.getSid();
            yearNum = UserPrefs.getYearNum();
            // Concatenating an empty string turns the union ID into a String for the request.
            unionId = UserPrefs.getUnionId() + "";
        }
        loadExamInstructions();
    }


    /**
     * 加载考试说明内容
     */
    private void loadExamInstructions() {
        // Without a network no request is sent, and the loading layout stays visible with a
        // message to reload.
        if (!NetworkStatus.isNetworkAvailable(this)) {
            loadingLayout.setLoadFail("没有网络,请联网后点击重新加载");
            return;
        }
        RequestParams params = new RequestParams("http://api.edu-portal.example/ExamePaperInfo.asmx/YearExamePaper");//传入接口地址信息
        params.addParameter("UserID", userId);
        params.addParameter("YearNum", yearNum);
        params.addParameter("UnionID", unionId);
        // The Key parameter is the MD5 hex digest of a constant, computed by Md5Util.
        params.addParameter("Key", Md5Util.md5Hex("YOUR_API_KEY_SALT"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply must be a JSON object with string fields Code and Msg; Code "0" means
                // success.
                JsonObject resultObject = new JsonParser().parse(result).getAsJsonObject();
                String code = resultObject.get("Code").getAsString();
                String msg = resultObject.get("Msg").getAsString();
                if (TextUtils.equals(code, "0")) {
                    // Data holds encoded HTML, which DataEncoder.decode turns into the markup
                    // rendered below.
                    String dataEncode = resultObject.get("Data").getAsString();
                    String dataDecode = DataEncoder.decode(dataEncode);
                    userInfoText.setText("考生姓名：" + resultObject.get("UserName").getAsString() + "\t\t" + "身份证号：" + resultObject.get("IdCard").getAsString());
                    instructionText.setText(Html.fromHtml(dataDecode));
                    // The overlay is hidden only on success, which uncovers the filled text views.
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    // On any other code the server's Msg is shown in the overlay.
                    loadingLayout.setLoadFail(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Request failures show the layout's default failure state instead of a server
                // message.
                loadingLayout.showLoadFail();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_exam:
                // This page is finished once the exam paper opens.
                startActivity(new Intent(ExamInstructionsAct.this, ExamPaperAct.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
