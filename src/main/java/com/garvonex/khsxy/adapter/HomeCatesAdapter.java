package com.garvonex.khsxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvonex.khsxy.ObjectBeans.CatesBean;
import com.garvonex.khsxy.R;

import java.util.List;

/**
 * GridView adapter for the home page categories: picture and name of each.
 */
public class HomeCatesAdapter extends BaseAdapter {

    private Context mContext;
    private List<CatesBean.DataBean> mDatas;
    private LayoutInflater mInflater;

    public HomeCatesAdapter(Context context, List<CatesBean.DataBean> mDatas) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_cate, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CatesBean.DataBean item = mDatas.get(position);
        Glide.with(mContext).load(item.getImage_fullurl()).into(viewHolder.iv_pic);
        viewHolder.tv_name.setText(item.getName());
        return convertView;
    }

    private final class ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
    }
}
