/*
 * Shows each answer option of a chapter exam question as one row, writing the option's name and
 * value into the row's OptionView through the holder that BaseListAdapter passes to convert.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.bean.ChapterBean;
import com.kj2100.xheducation.view.OptionView;

import java.util.List;

public class ChapterExamOptionAdapter extends BaseListAdapter<ChapterBean.CourseChapterListEntity.ChapterPapterEntity.CpaperQuestionListEntity.QuestionsListEntity.OptionSelectionListEntity> {
    public ChapterExamOptionAdapter(Context context, List<ChapterBean.CourseChapterListEntity.ChapterPapterEntity.CpaperQuestionListEntity.QuestionsListEntity.OptionSelectionListEntity> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ChapterBean.CourseChapterListEntity.ChapterPapterEntity.CpaperQuestionListEntity.QuestionsListEntity.OptionSelectionListEntity optionSelectionListEntity, int position) {
        // The view is looked up on every bind, so the layout given as layoutId must contain an
        // optionView.
        OptionView optionView = holder.findView(R.id.optionView);
        optionView.setOptionName(optionSelectionListEntity.getOptionsName());
        optionView.setOptionValue(optionSelectionListEntity.getOptionsValue());
    }

    /**
     * Reports stable ids, so item ids (supplied by BaseListAdapter) must stay fixed for each option.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }
}
