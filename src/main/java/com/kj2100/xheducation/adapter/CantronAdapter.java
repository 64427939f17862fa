/*
 * Shows an answer sheet with one row per topic type. Each row holds a grid of numbered cells,
 * ticked from the matching inner boolean list. Tapping a cell moves the shared ViewPager to that
 * question's page by counting the cells of earlier sections, so pages must run section by section
 * in the same order. Only the first three sections map to pages.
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

public class CantronAdapter extends BaseAdapter {
    /**
     * Entry i holds one checked flag per question of section i, and its size sets how many grid
     * cells row i gets.
     */
    private List<List<Boolean>> scantronData;
    /**
     * The row count comes from this list, so scantronData needs at least as many entries.
     */
    private List<String> TopicTypes;
    private ViewPager mViewPager;

    public CantronAdapter(List<List<Boolean>> scantronData, List<String> TopicTypes, ViewPager viewPager) {
        this.scantronData = scantronData;
        this.TopicTypes = TopicTypes;
        this.mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        return TopicTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return TopicTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int parentposition, View convertView, ViewGroup parent) {
        // A recycled convertView is bound again, so it shows this row's title and grid.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scantron_listitem, null);
        }
        TextView mTextView = convertView.findViewById(R.id.tv_scantron_topictype);
        mTextView.setText(TopicTypes.get(parentposition));
        NoScrollGridView mGridView = convertView.findViewById(R.id.gv_scantron);
        // A fresh grid adapter is built on every bind so it captures this row's parentposition,
        // which the cell clicks rely on.
        mGridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return scantronData.get(parentposition).size();
            }

            @Override
            public Object getItem(int position) {
                return scantronData.get(parentposition).get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int childposition, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scantron_grid, null);
                }
                OptionNameView optionNameView = convertView.findViewById(R.id.tv_scantron_grid);
                // Cell labels are 1-based, so childposition 0 shows "1".
                optionNameView.setText(childposition + 1 + "");
                optionNameView.setChecked(scantronData.get(parentposition).get(childposition));
                optionNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (parentposition == 0) {
                            mViewPager.setCurrentItem(childposition);
                        } else if (parentposition == 1) {
                            // Second-section cells come after the whole first section: with 10
                            // questions in section 0, child 2 opens page 12.
                            mViewPager.setCurrentItem(scantronData.get(0).size() + childposition);
                        } else if (parentposition == 2) {
                            // The third section adds both earlier sizes: sections of 10 and 5 make
                            // child 3 open page 10 + 3 + 5 = 18.
                            mViewPager.setCurrentItem(scantronData.get(0).size() + childposition + scantronData.get(1).size());
                        }
                    }
                });

                return convertView;
            }
        });
        return convertView;
    }
}
