/*
 * Builds an answer sheet with one row per topic type, showing the type's name and a grid of
 * numbered cells. Each cell stands for one entry in that type's answers list and is checked
 * according to the entry's Boolean. Tapping a cell moves the ViewPager to that question's overall
 * index, found by adding the sizes of the earlier types. Every topic type is looked up as a key in
 * answers, and the map and list are held by reference.
 */
package com.kj2100.xheducation.adapter;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.view.NoScrollGridView;
import com.kj2100.xheducation.view.OptionNameView;

import java.util.List;
import java.util.Map;

public class ScantronAdapter extends BaseAdapter {
    private List<String> topicTypes;
    private Map<String,List<Boolean>> answers;
    private ViewPager viewPager;
    public ScantronAdapter(Map<String,List<Boolean>> answers, List<String> topicTypes, ViewPager viewPager){
        this.answers = answers;
        this.topicTypes = topicTypes;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return topicTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return topicTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // A recycled convertView is filled again below with this position's content.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scantron_listitem,null);
        }
        TextView topicTypeName = convertView.findViewById(R.id.tv_scantron_topictype);
        topicTypeName.setText(topicTypes.get(position));
        NoScrollGridView gridView = convertView.findViewById(R.id.gv_scantron);
        // A new grid adapter is set on every bind, capturing this row's position.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return answers.get(topicTypes.get(position)).size();
            }

            @Override
            public Object getItem(int i) {
                return answers.get(topicTypes.get(position)).get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Like the outer list, a reused cell is filled again with this number and state.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scantron_grid, null);
                }
                OptionNameView textView = convertView.findViewById(R.id.tv_scantron_grid);
                // Cell numbers start at 1 within each topic type.
                textView.setText("" + (i+1));
                textView.setChecked(answers.get(topicTypes.get(position)).get(i));
                textView.setOnClickListener(v -> {
                    jumpToTopic(i, position, v);
                });
                return convertView;
            }

            // 加上前面各题型的题目数，得到在ViewPager中的位置
            private void jumpToTopic(int index, int curTypePosition, View view) {
                // Example: with types of 5 and 3 questions, tapping the cell at index 2 in the
                // third type gives 2 + 5 + 3 = 10, the eleventh page.
                for (int i = 0; i < curTypePosition; i++) {
                    index += answers.get(topicTypes.get(i)).size();
                }
                // ViewPager.setCurrentItem with one argument scrolls smoothly to the page.
                viewPager.setCurrentItem(index);
            }

        });
        return convertView;
    }
}
