/*
 * Lists the two payment methods offered at checkout, each with an icon, a label, a hint and a
 * selection flag.
 */
package com.kj2100.xheducation.bean;

import com.kj2100.xheducation.R;

/**
 * 支付方式: 图标, 名称, 说明, 是否选中; 图标也是支付方式的标识
 */
public enum PayType {
    WX(R.drawable.ic_wx, "微信支付", "推荐已安装微信的用户使用", true),
    ZFB(R.drawable.ic_zfb, "支付宝支付", "推荐有支付宝账号的用户使用", false);

    private final int iconResId;
    private final String name;
    private final String intro;
    /**
     * This field sits on an enum constant, so the flag is shared across the whole process. WX
     * starts checked, and setCheck changes only its own constant, so clearing the other one is
     * left to the caller.
     */
    private boolean check;

    PayType(int iconResId, String name, String intro, boolean check) {
        this.iconResId = iconResId;
        this.name = name;
        this.intro = intro;
        this.check = check;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
