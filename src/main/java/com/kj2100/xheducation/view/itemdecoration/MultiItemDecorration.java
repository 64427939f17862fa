/*
 * Gives every cell in a RecyclerView the same 4dp inset on all four sides.
 */
package com.kj2100.xheducation.view.itemdecoration;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kj2100.xheducation.util.DensityUtils;

/**
 * 年度课程格子的间距: 每个格子四周留出相同的空白
 */
public class MultiItemDecorration extends RecyclerView.ItemDecoration {
    private final int space = DensityUtils.dp2px(4);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Neighbouring cells each add their own inset, so the gap between two cells is 8dp while
        // the outer edges get 4dp.
        outRect.set(space, space, space, space);
    }
}
