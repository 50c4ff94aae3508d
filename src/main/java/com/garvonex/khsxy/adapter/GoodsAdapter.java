package com.garvonex.khsxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvonex.khsxy.ObjectBeans.GoodsBean;
import com.garvonex.khsxy.R;

import java.util.List;

/**
 * GridView adapter for the goods of one category. counts runs parallel to mDatas and holds how
 * many of each are in the basket; the badge shows it when above 0.
 */
public class GoodsAdapter extends BaseAdapter {

    private Context mContext;
    private List<GoodsBean.DataBean> mDatas;
    private List<Integer> mCounts;
    private LayoutInflater mInflater;

    public GoodsAdapter(Context context, List<GoodsBean.DataBean> mDatas, List<Integer> counts) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.mDatas = mDatas;
        this.mCounts = counts;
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
            convertView = mInflater.inflate(R.layout.item_goods, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GoodsBean.DataBean item = mDatas.get(position);
        Glide.with(mContext).load(item.getImage_fullurl()).into(viewHolder.iv_pic);
        viewHolder.tv_name.setText(item.getName());
        // Myfragment reads the price back as one currency sign and a whole number.
        viewHolder.tv_price.setText("￥" + item.getPrice());
        int count = mCounts.get(position);
        if (count > 0) {
            viewHolder.tv_num.setVisibility(View.VISIBLE);
            viewHolder.tv_num.setText(String.valueOf(count));
        } else {
            viewHolder.tv_num.setVisibility(View.GONE);
        }
        return convertView;
    }

    private final class ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
        TextView tv_price;
        TextView tv_num;
    }
}
