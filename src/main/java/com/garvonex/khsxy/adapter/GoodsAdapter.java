package com.garvonex.khsxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvonex.khsxy.ObjectBeans.GoodsBean;
import com.garvonex.khsxy.R;

import java.util.List;

/**
 * GridView adapter for the goods of one category: picture, name, price and, when above 0, the
 * count in the basket. counts runs parallel to the goods.
 */
public class GoodsAdapter extends PictureTextAdapter<GoodsBean.DataBean> {

    private List<Integer> mCounts;

    public GoodsAdapter(Context context, List<GoodsBean.DataBean> mDatas, List<Integer> counts) {
        super(context, mDatas, R.layout.item_goods);
        this.mCounts = counts;
    }

    @Override
    String pictureOf(GoodsBean.DataBean item) {
        return item.getImage_fullurl();
    }

    @Override
    String textOf(GoodsBean.DataBean item) {
        return item.getName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        GoodsBean.DataBean item = (GoodsBean.DataBean) getItem(position);
        // Myfragment reads the price back as one currency sign and a whole number.
        ((TextView) view.findViewById(R.id.tv_price)).setText("￥" + item.getPrice());
        TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
        int count = mCounts.get(position);
        tv_num.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tv_num.setText(String.valueOf(count));
        return view;
    }
}
