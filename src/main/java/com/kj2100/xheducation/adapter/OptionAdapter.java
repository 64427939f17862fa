/*
 * Binds each answer option of a question to an OptionView, setting its name and value. Row
 * creation and recycling come from BaseListAdapter.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.bean.ChapterBean;
import com.kj2100.xheducation.view.OptionView;

import java.util.List;

public class OptionAdapter extends BaseListAdapter<ChapterBean.CourseChapterListEntity.ChapterPapterEntity.CpaperQuestionListEntity.QuestionsListEntity.OptionSelectionListEntity> {

    public OptionAdapter(Context context, List<ChapterBean.CourseChapterListEntity.ChapterPapterEntity.CpaperQuestionListEntity.QuestionsListEntity.OptionSelectionListEntity> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    public void convert(ViewHolder holder, ChapterBean.CourseChapterListEntity.ChapterPapterEntity.CpaperQuestionListEntity.QuestionsListEntity.OptionSelectionListEntity option, int position) {
        OptionView optionView = holder.findView(R.id.optionView);
        optionView.setOptionName(option.getOptionsName());
        optionView.setOptionValue(option.getOptionsValue());
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
