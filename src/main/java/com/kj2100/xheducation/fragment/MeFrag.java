/*
 * Builds the personal-center screen: the user's name, ID-card number and app version, a round
 * avatar, and rows that open other screens, switch alerts, check for updates or log out. initViews
 * finds the views and builds the avatar popup. initListeners points the clicks, the toggle and the
 * popup dismissal at this fragment's own handlers. initData loads profile info over the network
 * and draws the avatar from a saved file or a default image. Changing the avatar runs the camera
 * or the gallery and then a crop screen that writes into one fixed file, and onActivityResult
 * links these steps by request code.
 */
package com.kj2100.xheducation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.activity.AddressAct;
import com.kj2100.xheducation.activity.MyInvoiceAct;
import com.kj2100.xheducation.activity.MyOrderActivity;
import com.kj2100.xheducation.activity.OpenCoursesActivity;
import com.kj2100.xheducation.activity.ReportAct;
import com.kj2100.xheducation.activity.UnionselectionAct;
import com.kj2100.xheducation.activity.YearCoursesAct;
import com.kj2100.xheducation.util.AppVersion;
import com.kj2100.xheducation.util.FileUtils;
import com.kj2100.xheducation.util.BitmapUtils;
import com.kj2100.xheducation.util.Md5Util;
import com.kj2100.xheducation.util.NetworkStatus;
import com.kj2100.xheducation.util.UserPrefs;
import com.kj2100.xheducation.util.LoadingDialogHelper;
import com.kj2100.xheducation.util.ToastHelper;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.base.BaseFrag;
import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.bean.PersonInfo;
import com.kj2100.xheducation.dialog.UnifyDialogFragment;
import com.kj2100.xheducation.http.HttpUrlParams;
import com.kj2100.xheducation.http.UpdateChecker;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click, toggle-change and popup-dismiss listener, so one onClick switch on view
 * id serves both the screen rows and the buttons inside the avatar popup.
 */
public class MeFrag extends BaseFrag implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener {
    private TextView versionText;
    private TextView nameText;
    private TextView idCardText;
    private TextView logoutText;

    //二维码
    private LinearLayout qrCodeLayout;
    //切换年度
    private LinearLayout switchYearLayout;
    //公开课
    private LinearLayout openCoursesLayout;
    //收货地址
    private LinearLayout addressLayout;
    //我的订单
    private LinearLayout orderLayout;
    //我的发票
    private LinearLayout invoiceLayout;
    //智能提醒
    private LinearLayout changeInterLayout;
    //版本更新
    private LinearLayout updateLayout;

    private ToggleButton interToggle;

    private ImageView avatarImage;
    /**
     * Bottom sheet holding the gallery, camera and cancel buttons; built once in initViews and
     * shown by showAvatarPopup.
     */
    private PopupWindow avatarPopup;

    private Button picButton;
    private Button cameraButton;
    private Button cancelButton;


    /**
     * Request codes that onActivityResult switches on; they must stay distinct so a camera, pick,
     * crop or scan result reaches its own branch.
     */
    private final int REQUEST_CAMERA = 1;
    private final int REQUEST_PICK = 2;
    private final int REQUEST_CROP = 3;
    private final int REQUEST_SCAN = 4;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_me;
    }

    @Override
    protected void initViews(View rootView) {
        TextView titleText = (TextView) rootView.findViewById(R.id.toolbar_title);
        titleText.setText("个人中心");

        nameText = (TextView) rootView.findViewById(R.id.tv_me_name);
        versionText = (TextView) rootView.findViewById(R.id.tv_me_version);
        versionText.setText(AppVersion.getVersionName());
        idCardText = (TextView) rootView.findViewById(R.id.tv_me_idcard);

        logoutText = (TextView) rootView.findViewById(R.id.tv_me_logout);

        qrCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_me_qrcode);
        switchYearLayout = (LinearLayout) rootView.findViewById(R.id.ll_me_switchyear);
        openCoursesLayout = (LinearLayout) rootView.findViewById(R.id.ll_me_open_courses);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.ll_me_address);
        orderLayout = (LinearLayout) rootView.findViewById(R.id.ll_me_order);
        invoiceLayout = (LinearLayout) rootView.findViewById(R.id.ll_me_invoice);
        changeInterLayout = (LinearLayout) rootView.findViewById(R.id.ll_me_changeinter);
        updateLayout = (LinearLayout) rootView.findViewById(R.id.ll_me_update);

        interToggle = (ToggleButton) rootView.findViewById(R.id.tb_me_changeinter);
        // The toggle starts from the saved alert setting.
        interToggle.setChecked(UserPrefs.isAlert());

        avatarImage = (ImageView) rootView.findViewById(R.id.iv_me_avatar);

        View popupView = LayoutInflater.from(activity).inflate(R.layout.pop_avatar, null, false);
        avatarPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        avatarPopup.setTouchable(true);
        // Focusable so the popup takes key and touch focus while shown.
        avatarPopup.setFocusable(true);
        avatarPopup.setAnimationStyle(R.style.avatarpopwindow_anim_style);

        // A background drawable, here fully transparent, lets the PopupWindow close on an outside
        // touch or back press, which then fires onDismiss to undo the dimming.
        avatarPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));

        picButton = (Button) popupView.findViewById(R.id.btn_pop_avatar_pic);
        cameraButton = (Button) popupView.findViewById(R.id.btn_pop_avatar_camera);
        cancelButton = (Button) popupView.findViewById(R.id.btn_pop_avatar_cancel);
    }

    @Override
    protected void initListeners() {
        logoutText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        avatarPopup.setOnDismissListener(this);
        picButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        interToggle.setOnCheckedChangeListener(this);

        qrCodeLayout.setOnClickListener(this);
        switchYearLayout.setOnClickListener(this);
        openCoursesLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        invoiceLayout.setOnClickListener(this);
        changeInterLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadUserInfo();

        // The avatar file persists between launches: if an earlier crop saved it, that image is
        // shown; otherwise the bundled default icon is used. In both cases the bitmap is clipped
        // to a circle before display.
        File file = getAvatarFile();
        Bitmap bitmap;
        if (file.isFile() && file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_avatar);
        }
        avatarImage.setImageBitmap(BitmapUtils.toCircleBitmap(bitmap));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote to the avatar URI, so the crop reads from and writes to
                    // that same file.
                    cropImage(getAvatarUri(), getAvatarFile());
                }
                break;
            case REQUEST_PICK:
                // A pick that returns no intent is skipped and nothing is cropped.
                if (data == null) {
                    break;
                }
                Uri selectedImage = data.getData();
                cropImage(selectedImage, getAvatarFile());
                break;
            case REQUEST_CROP:
                if (data == null) {
                    break;
                }
                Bundle bundle = data.getExtras();
                // The crop result only signals completion; the picture itself is read from the
                // file the crop was told to write.
                if (bundle == null) {
                    break;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(getAvatarFile().getAbsolutePath());
                avatarImage.setImageBitmap(BitmapUtils.toCircleBitmap(bitmap));
                break;
            case REQUEST_SCAN:
                if (resultCode == Activity.RESULT_OK) {
                    startActivity(new Intent(activity, ReportAct.class).putExtra("result", data.getStringExtra("result")));
                }
                break;
        }
        // Runs after every result, whatever the branch; dismissing the popup also brings the
        // window alpha back through onDismiss.
        avatarPopup.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for both the screen rows and the popup buttons.
        switch (v.getId()) {
            case R.id.iv_me_avatar:           //头像
                showAvatarPopup();
                break;
            case R.id.tv_me_logout:           //退出登录
                // Logout runs only after the user confirms in the dialog.
                new UnifyDialogFragment.Builder()
                        .setTitle("退出登录")
                        .setMessage("确认退出当前登录账号？")
                        .setPositiveText("确认退出")
                        .setNegativeText("返回")
                        .setPositiveListener(() -> logout())
                        .build()
                        .show(getFragmentManager(),"LogoutDialog");
                break;
            case R.id.btn_pop_avatar_cancel:  //取消头像弹框
                avatarPopup.dismiss();
                break;
            case R.id.btn_pop_avatar_camera:  //拍张相片做头像
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera saves the full photo to the avatar location; on Android 7.0 and later
                // that location is a content URI, so a read-grant flag is added.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getAvatarUri());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
                break;
            case R.id.btn_pop_avatar_pic:     //从相册选择头像
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickIntent, REQUEST_PICK);
                break;

            case R.id.ll_me_qrcode:
                Intent qrCodeIntent = new Intent(activity, CaptureActivity.class);
                // The scanned text comes back through REQUEST_SCAN and opens ReportAct.
                startActivityForResult(qrCodeIntent, REQUEST_SCAN);
                break;
            case R.id.ll_me_switchyear:
                Intent switchYearIntent = new Intent(getContext(), YearCoursesAct.class);
                startActivity(switchYearIntent);
                break;
            case R.id.ll_me_open_courses:
                Intent openCoursesIntent = new Intent(getContext(), OpenCoursesActivity.class);
                startActivity(openCoursesIntent);
                break;
            case R.id.ll_me_address:
                Intent addressIntent = new Intent(getContext(), AddressAct.class);
                startActivity(addressIntent);
                break;
            case R.id.ll_me_order:
                Intent orderIntent = new Intent(getActivity(), MyOrderActivity.class);
                startActivity(orderIntent);
                break;
            case R.id.ll_me_invoice:
                Intent invoiceIntent = new Intent(getActivity(), MyInvoiceAct.class);
                startActivity(invoiceIntent);
                break;
            case R.id.ll_me_changeinter:
                // Tapping the row flips the toggle, which fires onCheckedChanged just as tapping
                // the toggle itself would.
                interToggle.setChecked(!interToggle.isChecked());
                break;
            case R.id.ll_me_update:
                // The cast requires the host activity to be a BaseAct.
                UpdateChecker.checkUpdate((BaseAct) getActivity());
                break;
        }
    }

    /**
     * Clears the stored user preferences, opens UnionselectionAct and finishes the host activity,
     * so back navigation cannot return to this screen.
     */
    private void logout() {
        UserPrefs.clearPrefs();
        startActivity(new Intent(getActivity(), UnionselectionAct.class));
        getActivity().finish();
    }

    private void showAvatarPopup() {
        if (avatarPopup != null) {
            avatarPopup.showAtLocation(avatarImage, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            // Dims the host window to 0.4 alpha while the popup shows; onDismiss sets it back to
            // 1.
            params.alpha = 0.4f;
            getActivity().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 1f;
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * From Android 7.0 (N), file URIs cannot be handed to other apps, so a FileProvider content
     * URI under this authority is built; earlier versions get a plain file URI. The authority must
     * match the FileProvider registered for the app.
     */
    private Uri getAvatarUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(getActivity().getApplicationContext(),
                    "com.kj2100.xheducation.fileprovider", getAvatarFile());
        } else {
            return Uri.fromFile(getAvatarFile());
        }
    }

    /**
     * Always the same path, avatar.jpg in the pictures directory from FileUtils.getFileDir, so
     * each new avatar overwrites the last one and initData finds it on the next launch.
     */
    private File getAvatarFile() {
        return new File(FileUtils.getFileDir(activity,
                Environment.DIRECTORY_PICTURES).getAbsolutePath()+ File.separator +"avatar.jpg");
    }

    /**
     * Asks the system crop screen for a 1:1 crop scaled to 150 by 150 and written as JPEG to the
     * given file instead of returned as bitmap data; the outcome returns as REQUEST_CROP.
     */
    private void cropImage(Uri uri, File file) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 150);
        cropIntent.putExtra("outputY", 150);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(cropIntent, REQUEST_CROP);
    }

    /**
     * 获取个人信息
     */
    private void loadUserInfo() {
        // With no network the profile fields keep their layout text and no error is shown.
        if (!NetworkStatus.isNetworkAvailable(activity)) {
            return;
        }
        RequestParams params = new RequestParams(HttpUrlParams.PERSONINFO);
        params.addParameter("UserID", UserPrefs.getSid());
        params.addParameter("YearNum", UserPrefs.getYearNum());
        params.addParameter("UnionID", String.valueOf(UserPrefs.getUnionId()));
        // Key is the MD5 hex digest of a fixed string, sent with the user id, year and union id.
        params.addParameter("Key", Md5Util.md5Hex("API_KEY_PLACEHOLDER"));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The reply is a JSON object with Code, Msg and Data fields; only when Code is "0"
                // is Data mapped to PersonInfo and shown.
                JsonObject obj = new JsonParser().parse(result).getAsJsonObject();
                String code = obj.get("Code").getAsString();
                String msg = obj.get("Msg").getAsString();
                if (TextUtils.equals(code, "0")) {
                    JsonObject dataObj = obj.get("Data").getAsJsonObject();
                    PersonInfo personInfo = new Gson().fromJson(dataObj, PersonInfo.class);
                    nameText.setText(personInfo.getUserName());
                    // Html.fromHtml renders the label and ID-card value as HTML text.
                    idCardText.setText(Html.fromHtml("身份证号:" + personInfo.getIdCard()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a request error the failure message appears in a loading dialog that cannot
                // be cancelled.
                LoadingDialogHelper.showNotCancelableLoading((BaseAct) getActivity(),
                        "个人信息获取失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 控制是否打开提醒
     *
     * @param buttonView 控件
     * @param isChecked  value
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The choice is saved first, then the application's network receiver is registered or
        // unregistered to match, and a toast confirms on or off.
        UserPrefs.saveAlert(isChecked);
        if (isChecked) {
            MApplication.getInstance().registerNetReceiver();
            ToastHelper.showToastInContext(getActivity(), "已打开");
        } else {
            MApplication.getInstance().unregisterNetReceiver();
            ToastHelper.showToastInContext(getActivity(), "已关闭");
        }
    }
}
