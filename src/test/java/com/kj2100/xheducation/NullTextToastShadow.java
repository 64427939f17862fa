package com.kj2100.xheducation;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part: Android's Toast.makeText takes a null text (util.CompatToast makes its shared
 * toast so and sets the text later); Robolectric's shadow throws on it.
 */
@Implements(Toast.class)
public class NullTextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Null becomes "" so the shadow accepts it; the real text is set later.
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
