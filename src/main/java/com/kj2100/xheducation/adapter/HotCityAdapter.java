/*
 * Shows unions as grid cells, each labelled in green with its area name. Tapping a cell saves that
 * union's ID and login type through UserPrefs and then opens LoginAct with both values as extras,
 * so the stored preferences and the login screen agree on the chosen union. Views are recycled
 * through a holder kept in the tag, which caches the name TextView.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.activity.LoginAct;
import com.kj2100.xheducation.bean.UnionBean;
import com.kj2100.xheducation.bean.UserShareBean;
import com.kj2100.xheducation.util.UserPrefs;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {
    private List<UnionBean> unions;

    public HotCityAdapter(List<UnionBean> unionBeen) {
        unions = unionBeen;
    }

    @Override
    public int getCount() {
        return unions.size();
    }

    @Override
    public Object getItem(int position) {
        return unions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        UnionViewHolder viewHolder = null;
        // A new view gets a holder stored in its tag. A recycled view is cast back to that holder,
        // so it must be a view made on this branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_union_grid, null);
            viewHolder = new UnionViewHolder();
            viewHolder.nameText = convertView
                    .findViewById(R.id.tv_union_grid_city);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UnionViewHolder) convertView.getTag();
        }
        int color = ContextCompat.getColor(parent.getContext(), R.color.green);
        viewHolder.nameText.setTextColor(color);
        viewHolder.nameText.setText(unions.get(position).getAreaName());

        // The listener is replaced on every bind, so a recycled cell acts on its current position
        // and not on the one it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = parent.getContext();
                int type = unions.get(position).getLoginType();
                int unionId = unions.get(position).getUnionID();

                UserShareBean userShareBean = new UserShareBean();
                userShareBean.setUnionID(unionId);
                userShareBean.setLoginType(type);
                // Saved before the activity starts, so the stored login info is already in place
                // when LoginAct opens.
                UserPrefs.saveLoginInfo(userShareBean);

                Intent intent = new Intent(context, LoginAct.class);
                intent.putExtra("LoginType", type);
                intent.putExtra("UnionID", unionId);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class UnionViewHolder {
        public TextView nameText;
    }
}
