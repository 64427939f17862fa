/*
 * Shows unions grouped by region in an expandable list, where each group has one child row holding
 * a grid of that group's cities. The four constructor lists must line up: groups[g] names a group,
 * and cities, cityTypes and unionIds hold, at [g][i], the name, login type and union ID of the
 * same city. Tapping a city saves its union ID and login type through UserPrefs and opens LoginAct
 * with both values as extras.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.activity.LoginAct;
import com.kj2100.xheducation.bean.UserShareBean;
import com.kj2100.xheducation.util.UserPrefs;
import com.kj2100.xheducation.view.NoScrollGridView;

import java.util.List;

public class UnionListAdapter extends BaseExpandableListAdapter {

    private List<String> groups;
    private List<List<String>> cities;
    private List<List<Integer>> cityTypes, unionIds;
    /**
     * Holds the grid from the most recent child bind and is replaced each time a child row is
     * built.
     */
    private NoScrollGridView cityGrid;

    public UnionListAdapter(List<String> groups, List<List<String>> childs, List<List<Integer>> types, List<List<Integer>> ids) {
        this.groups = groups;
        this.cities = childs;
        this.cityTypes = types;
        this.unionIds = ids;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * A fixed single child per group, because that one child is the whole city grid; the number of
     * cities does not change this count.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the city at childPosition; with one child per group, this is the group's first
        // city.
        return cities.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group headers go through the shared ViewHolder, so a recycled header view must be one
        // that ViewHolder inflated and tagged.
        final ViewHolder viewHolder = ViewHolder.obtain(parent.getContext(), convertView, parent, R.layout.item_union_expandparent, groupPosition);

        viewHolder.setText(R.id.tv_union_expandparent, groups.get(groupPosition));

        return viewHolder.getRootView();
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // An empty placeholder view, returned only when the child is not the last one in its
        // group.
        if (convertView == null) {
            convertView = new View(parent.getContext());
        }

        if (isLastChild) {
            // A new grid row is inflated on every bind instead of reusing convertView, so the
            // grid's adapter always matches this groupPosition.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_union_expandchild, parent, false);
            cityGrid = view.findViewById(R.id.gv_union_city);
            cityGrid.setAdapter(new CityGridAdapter(groupPosition));
            cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Context context = parent.getContext();
                    // groupPosition comes from the enclosing bind and position from the grid tap,
                    // and together they index the parallel lists.
                    int type = cityTypes.get(groupPosition).get(position);
                    int unionId = unionIds.get(groupPosition).get(position);

                    UserShareBean userShareBean = new UserShareBean();
                    userShareBean.setUnionID(unionId);
                    userShareBean.setLoginType(type);
                    UserPrefs.saveLoginInfo(userShareBean);

                    Intent intent = new Intent(context, LoginAct.class);
                    intent.putExtra("LoginType", type);
                    intent.putExtra("UnionID", unionId);
                    context.startActivity(intent);
                }
            });
            return view;
        } else {
            return convertView;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Adapts one group's city names to grid cells. It reuses recycled cells and looks up the label
     * TextView on each bind.
     */
    class CityGridAdapter extends BaseAdapter {
        private int groupIndex;

        public CityGridAdapter(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        @Override
        public int getCount() {
            return cities.get(groupIndex).size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(groupIndex).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_union_grid, null);
            }

            TextView nameText = convertView
                    .findViewById(R.id.tv_union_grid_city);
            nameText.setText((String) getItem(position));
            return convertView;
        }
    }

}
