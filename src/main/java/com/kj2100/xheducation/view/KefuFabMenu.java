/*
 * Builds a floating-button menu: a toggle button fans two action buttons up above it, and
 * collapses them again. One action opens the dialer and the other opens a chat deep link.
 * createView inflates the layout and binds the clicks, so it must run before any animation can use
 * the button fields. createLayoutParams gives bottom-end placement for adding that view to a
 * FrameLayout.
 */
package com.kj2100.xheducation.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.DensityUtils;
import com.kj2100.xheducation.util.ToastHelper;

public class KefuFabMenu {
    private FloatingActionButton phoneFab;
    private FloatingActionButton qqFab;
    private FloatingActionButton kfFab;
    private Context context;

    public KefuFabMenu(Context context) {
        this.context = context;
    }

    public View createView() {
        // With a null parent the root's layout params are not kept, so the caller attaches the
        // view with createLayoutParams instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_kefu_btn, null, false);
        phoneFab = view.findViewById(R.id.fab_phone_kfview);
        qqFab = view.findViewById(R.id.fab_qq_kfview);
        kfFab = view.findViewById(R.id.fab_kf_kfview);
        bindClickListeners();
        return view;
    }

    private void bindClickListeners() {
        phoneFab.setOnClickListener(this::onPhoneClick);
        qqFab.setOnClickListener(this::onQqClick);
        kfFab.setOnClickListener(this::onKfClick);
    }

    private void onPhoneClick(View view) {
        // Each action collapses the menu before starting its intent, so the menu closes whether or
        // not the intent resolves.
        collapse();
        // ACTION_DIAL only fills in the number in a dialer and places no call.
        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        // With no dialer to handle the intent, the number is shown instead.
        try {
            context.startActivity(call);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast("客服电话：4000000000");
        }
    }

    private void onQqClick(View view) {
        collapse();
        // The mqqwpa scheme needs the QQ app installed; without it the user is asked to install it.
        Intent qq = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=100000000&version=1&src_type=web&web_src=http:://wpa.b.qq.com"));
        try {
            context.startActivity(qq);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast("请先安装QQ");
        }
    }

    /**
     * Changed only in the animation end callbacks, so a tap during a running animation still sees
     * the previous state and picks the same direction.
     */
    private boolean expanded;

    private void onKfClick(View view) {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    private void expand() {
        // The phone button's path begins at -70 dp, the height where the chat button finishes, and
        // continues up to -140 dp. Both buttons fade only to half opacity.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(phoneFab, "translationY", -DensityUtils.dp(70.0F), -DensityUtils.dp(140.0F));
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(phoneFab, "alpha", 0f, 0.5f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(qqFab, "translationY", 0, -DensityUtils.dp(70.0F));
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(qqFab, "alpha", 0f, 0.5f);
        AnimatorSet set = new AnimatorSet();
        // The chat button's move and fade run together, then the phone button's move and fade
        // follow. At 100 ms each, the fan-out takes 200 ms.
        set.play(anim4).with(anim3).before(anim1).before(anim2);
        set.setDuration(100);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expanded = true;
            }
        });
        set.start();
    }

    private void collapse() {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(phoneFab, "translationY", -DensityUtils.dp(140.0F), -DensityUtils.dp(70.0F));
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(phoneFab, "translationY", -DensityUtils.dp(70.0F), 0);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(phoneFab, "alpha", 0.5f, 0f);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(qqFab, "translationY", -DensityUtils.dp(70.0F), 0);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(qqFab, "alpha", 0.5f, 0f);
        AnimatorSet set = new AnimatorSet();
        // The phone button first drops from -140 to -70 dp while fading. Then it drops the rest of
        // the way to 0 together with the chat button's move and fade, for 200 ms in total.
        set.play(anim5).with(anim4).with(anim2).after(anim1).after(anim3);
        set.setDuration(100);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expanded = false;
            }
        });
        set.start();
    }

    public FrameLayout.LayoutParams createLayoutParams(int marginBottomDp) {
        // Wraps the width and fills the height, anchored bottom-end. marginBottomDp is converted
        // through DensityUtils.dp, and the right margin is a fixed 16 dp.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        layoutParams.bottomMargin = DensityUtils.dp(marginBottomDp);
        layoutParams.rightMargin = DensityUtils.dp(16.0F);
        return layoutParams;
    }


}
