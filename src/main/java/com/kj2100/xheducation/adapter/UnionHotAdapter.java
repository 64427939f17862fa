/*
 * Shows a grid of regional unions, each cell a green label with the area name. Tapping a cell
 * stores that union's ID and login type through ShareUtil, then opens LoginAct with the same two
 * values as extras.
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
import com.kj2100.xheducation.utils.ShareUtil;

import java.util.List;

public class UnionHotAdapter extends BaseAdapter {
    private List<UnionBean> unionBeans;

    public UnionHotAdapter(List<UnionBean> unionBeans){
        this.unionBeans = unionBeans;
    }

    @Override
    public int getCount() {
        return unionBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return unionBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        HotViewHolder hotViewHolder;
        // A new cell is inflated with its label kept in a holder stored as the view's tag;
        // recycled cells reuse that holder instead of looking the label up again.
        if(view == null){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_union_grid,null);
            hotViewHolder = new HotViewHolder();
            hotViewHolder.tv_HotCity = view.findViewById(R.id.tv_union_grid_city);
            view.setTag(hotViewHolder);
        }else{
            hotViewHolder = (HotViewHolder) view.getTag();
        }
        int color = ContextCompat.getColor(viewGroup.getContext(), R.color.green);
        hotViewHolder.tv_HotCity.setTextColor(color);
        hotViewHolder.tv_HotCity.setText(unionBeans.get(i).getAreaName());
        // A new listener is set on every bind and replaces the one from the cell's previous
        // position, so the captured index i matches the union the cell now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = viewGroup.getContext();
                int logintype = unionBeans.get(i).getLoginType();
                int unionid = unionBeans.get(i).getUnionID();
                UserShareBean userShareBean = new UserShareBean();
                userShareBean.setUnionID(unionid);
                userShareBean.setLoginType(logintype);
                // Storing the choice before starting the login screen keeps it available through
                // ShareUtil as well as through the intent extras.
                ShareUtil.setUnion(userShareBean);
                Intent intent = new Intent(context, LoginAct.class);
                intent.putExtra("LoginType", logintype);
                intent.putExtra("UnionID", unionid);
                context.startActivity(intent);
            }
        });
        return view;
    }
    class HotViewHolder{
        public TextView tv_HotCity;
    }
}
