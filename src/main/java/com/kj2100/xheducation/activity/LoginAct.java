/*
 * Login screen: it pre-fills the two input fields from the saved account and sets their hints from
 * the "LoginType" extra. On a tap of the login button it checks both fields are non-empty and that
 * the network is available. It then sends the login request with the device id. After a successful
 * login it saves the account and the server's flags, then asks for the year courses. Success opens
 * YearCoursesAct; error code "2044" opens OpenCoursesActivity, and either one finishes this
 * screen. The userName, passWord and loginType fields carry values from the click and from
 * initHint into the asynchronous callbacks.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.DeviceInfo;
import com.kj2100.xheducation.util.NetworkStatus;
import com.kj2100.xheducation.util.UserPrefs;
import com.kj2100.xheducation.util.LoadingDialogHelper;
import com.kj2100.xheducation.util.ToastHelper;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.LoginRequestBean;
import com.kj2100.xheducation.bean.LoginResponseBean;
import com.kj2100.xheducation.bean.UserShareBean;
import com.kj2100.xheducation.bean.YearCoursesBean;
import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.http.callback.ApiCallback;
import com.kj2100.xheducation.view.ClearEditText;

import java.util.List;

/**
 * 登录页
 */

public class LoginAct extends BaseAct implements View.OnClickListener {

    //控件
    private ClearEditText usernameEdit, passwordEdit;
    private TextView tipText;

    //登录参数数据
    private String userName,passWord;

    /**
     * Set in initHint from the intent and sent as a string in login(); a value outside 1 to 4
     * matches no hint branch, but it is still sent as is.
     */
    private int loginType;

    @Override
    protected void initView() {
        setTitleText(getString(R.string.title_login));

        usernameEdit = (ClearEditText) findViewById(R.id.et_login_username);
        passwordEdit = (ClearEditText) findViewById(R.id.et_login_password);
        Button loginButton = (Button) findViewById(R.id.btn_login);
        tipText = (TextView) findViewById(R.id.tv_login_text);
        loginButton.setOnClickListener(this);

    }

    @Override
    protected void initData() {

        // The returned bean is used without a null check, so this relies on getUserInfo always
        // returning an object.
        UserShareBean userShareBean = UserPrefs.getUserInfo();

        String userNum = userShareBean.getUserName();
        String userPwd = userShareBean.getPassWord();

        // Only non-empty saved values overwrite the fields, so with no saved account the fields
        // keep whatever the layout gives them.
        if(!TextUtils.isEmpty(userNum)){
            usernameEdit.setText(userNum);
        }

        if(!TextUtils.isEmpty(userPwd)){
            passwordEdit.setText(userPwd);
        }

        initHint();

    }

    /**
     *  设置输入框的提示语,处理不同登录类型方式
     */
    private void initHint() {

        // A missing extra falls back to 1, so the screen then asks for a user name and password.
        loginType = getIntent().getIntExtra("LoginType",1);

        //1=用户名、2=学习卡卡号、3=身份证号、4=姓名
        if(loginType ==1){

            usernameEdit.setHint("请输入用户名");
            passwordEdit.setHint("请输入密码");

        }else if(loginType ==2){

            usernameEdit.setHint("请输入学习卡卡号");
            passwordEdit.setHint("请输入密码");

        }else if(loginType ==3){

            usernameEdit.setHint("请输入身份证号");
            // For type 3 the second field holds a real name rather than a password, yet it still
            // goes into PRM2 and is checked with the "password empty" message.
            passwordEdit.setHint("请输入真实姓名");

        }else if(loginType ==4){

            usernameEdit.setHint("请输入姓名");
            passwordEdit.setHint("请输入用户编码");

        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_login){
            //存储账号和密码
            userName = usernameEdit.getText().toString();
            // Copied into fields so the callback saves exactly the values that were sent, even if
            // the user edits the inputs while the request is running.
            passWord = passwordEdit.getText().toString();

            // Only the first empty field is reported, and login runs only when both are non-empty;
            // TextUtils.isEmpty checks length only, so input made of spaces passes.
            if (TextUtils.isEmpty(userName)) ToastHelper.showToastInContext(LoginAct.this, "账号不能为空");
            else if (TextUtils.isEmpty(passWord)) ToastHelper.showToastInContext(LoginAct.this, "密码不能为空");
            else login();
        }
    }

    private void login() {
        if(!NetworkStatus.isNetworkAvailable(LoginAct.this)){
            // With no network the request is never sent, and the message appears in the
            // non-cancelable loading dialog rather than in a toast.
            LoadingDialogHelper.showNotCancelableLoading(LoginAct.this,"无网络");
            return;
        }

        LoadingDialogHelper.showLoadingWithMessage(LoginAct.this,"正在登录");

        LoginRequestBean request = new LoginRequestBean();
        request.setPRM1(userName);
        request.setPRM2(passWord);
        // The int is sent as text, e.g. loginType 3 becomes "3".
        request.setLoginType(loginType+"");
        request.setIdentification(DeviceInfo.getDeviceId(this).toString());

        ApiService.INSTANCE.login(request.getJsonParameter())
                .enqueue(new ApiCallback<List<LoginResponseBean>>() {
                    @Override
                    public void onSuccess(List<LoginResponseBean> responseBeans) {
                        // Only the first element is read, so this assumes the server returns at
                        // least one entry.
                        LoginResponseBean responseBean = responseBeans.get(0);

                        //登录返回成功后, 缓存登录账户
                        UserShareBean userShareBean = new UserShareBean();

                        userShareBean.setUserName(userName);
                        userShareBean.setPassWord(passWord);

                        userShareBean.setS_ID(responseBean.getS_ID());
                        userShareBean.setIsExamTest(responseBean.getIsExamTest());
                        userShareBean.setIsLessonTest(responseBean.getIsLessonTest());
                        userShareBean.setExamTestType(responseBean.getExamTestType());

                        // Saved before the year-course request, so the stored account is in place
                        // whichever screen comes next.
                        UserPrefs.saveUserInfo(userShareBean);

                        //获取年度课程后跳转
                        loadYearCourses();
                    }

                    @Override
                    public void onError(String code, String error) {
                        super.onError(code, error);
                        // The default error handling runs first, then the server's message is
                        // shown in a dialog the user cannot cancel.
                        LoadingDialogHelper.showNotCancelableLoading(LoginAct.this, error);
                    }
                });


    }

    /**
     * Fetches the year courses only to choose the next screen, since the returned bean is not
     * used. On an error other than "2044" the user stays on this screen after the default error
     * handling.
     */
    private void loadYearCourses() {
        ApiService.INSTANCE.getYearCourses()
                .enqueue(new ApiCallback<YearCoursesBean>() {
                    @Override
                    public void onSuccess(YearCoursesBean yearCoursesBean) {
                        gotoYearCourses();
                    }

                    @Override
                    public void onError(String code, String error) {
                        super.onError(code, error);

                        if(TextUtils.equals(code,"2044")){
                            //跳转到公开课
                            gotoOpenCourses();
                        }

                    }
                });
    }


    private void gotoYearCourses() {
        Intent intent = new Intent(this, YearCoursesAct.class);
        startActivity(intent);
        // Finishing removes the login screen, so pressing back from the next screen does not
        // return here.
        finish();
    }

    private void gotoOpenCourses() {
        //跳转至公开课界面
        Intent intent = new Intent(this, OpenCoursesActivity.class);
        // The origin marker is put under "action_where_from" even though this screen, not
        // YearCoursesAct, starts the activity.
        intent.putExtra("action_where_from","action_from_YearCoursesAct");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

}
