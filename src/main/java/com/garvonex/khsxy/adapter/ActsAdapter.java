package com.garvonex.khsxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvonex.khsxy.ObjectBeans.GalleryBean;
import com.garvonex.khsxy.R;

import java.util.List;

/**
 * ListView adapter for the home page activities: picture and title of each.
 */
public class ActsAdapter extends BaseAdapter {

    private Context mContext;
    private List<GalleryBean.DataBean> mDatas;
    private LayoutInflater mInflater;

    public ActsAdapter(Context context, List<GalleryBean.DataBean> mDatas) {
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
            convertView = mInflater.inflate(R.layout.item_act, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GalleryBean.DataBean item = mDatas.get(position);
        Glide.with(mContext).load(item.getImage_fullurl()).into(viewHolder.iv_pic);
        viewHolder.tv_title.setText(item.getTitle());
        return convertView;
    }

    private final class ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
    }
}
