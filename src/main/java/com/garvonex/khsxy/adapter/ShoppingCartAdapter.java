/*
 * Binds two parallel lists to cart rows in a RecyclerView: row i shows the price string at index i
 * inside a formatted label and uses the integer at index i as the image's drawable resource. The
 * item count follows the photo list, so the price list must have at least as many entries. Each
 * row's plus and minus images send their clicks to the adapter itself, whose onClick branches on
 * the clicked view's id.
 */
package com.garvonex.khsxy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvonex.khsxy.R;

import java.util.ArrayList;

public class ShoppingCartAdapter extends
        RecyclerView.Adapter<ShoppingCartAdapter.ViewHolder> implements
        View.OnClickListener {
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Public and held by reference, so callers can change these lists directly and then notify the
     * adapter.
     */
    public ArrayList<String> pricedata;
    public ArrayList<Integer> photodata;

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onClick(View view, int position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.ivjia:
                break;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvprice;
        public ImageView iv;
        public ImageView ivjian;
        public ImageView ivjia;
        public ViewHolder(View view) {
            super(view);
            tvprice = (TextView) view.findViewById(R.id.tvprice);
            iv = (ImageView) view.findViewById(R.id.ivyifu);
            ivjia=(ImageView) view.findViewById(R.id.ivjia);
            ivjian=(ImageView) view.findViewById(R.id.ivjian);
            // The adapter, not the holder, receives these clicks, so the handler gets only the
            // view and its id, not the row position.
            ivjia.setOnClickListener(ShoppingCartAdapter.this);
            ivjian.setOnClickListener(ShoppingCartAdapter.this);
        }
    }
    public ShoppingCartAdapter(ArrayList<String> pricedata, ArrayList<Integer> photodata) {
        this.pricedata = pricedata;
        this.photodata = photodata;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_shopping_cart, viewGroup,false);
        return new ShoppingCartAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // For a price entry of 25 the label reads 价格：￥25 元/件.
        String tv_price_text = "价格：￥" + pricedata.get(i) + " 元/件";
        viewHolder.tvprice.setText(tv_price_text);
        viewHolder.iv.setImageResource(photodata.get(i));

    }

    @Override
    public int getItemCount() {
        return photodata.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
