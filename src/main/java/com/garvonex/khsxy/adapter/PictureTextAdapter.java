/*
 * Base adapter for rows with one picture and one text. A subclass passes its row layout and says,
 * through pictureOf and textOf, which picture URL and text each item has. getView inflates or
 * reuses a row and fills both views. The caller's list is held by reference, so changes to it
 * appear after notifyDataSetChanged.
 */
package com.garvonex.khsxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvonex.khsxy.R;

import java.util.List;

/**
 * Rows of a picture, loaded through Glide into R.id.iv_pic, and a text in R.id.tv_name.
 */
public abstract class PictureTextAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mDatas;
    private int item_layout_id;
    private LayoutInflater mInflater;

    PictureTextAdapter(Context context, List<T> mDatas, int item_layout_id) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.mDatas = mDatas;
        this.item_layout_id = item_layout_id;
    }

    /**
     * Package-private, so only subclasses in this package can supply the picture and text.
     */
    abstract String pictureOf(T item);

    abstract String textOf(T item);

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
        // The position is used as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given. Inflating with the parent but without attaching
        // gives the row the parent's layout params.
        if (convertView == null) {
            convertView = mInflater.inflate(item_layout_id, parent, false);
        }
        T item = mDatas.get(position);
        // A new Glide load into a reused ImageView replaces the earlier request on that view, so
        // the row ends with this item's picture.
        Glide.with(mContext).load(pictureOf(item)).into((ImageView) convertView.findViewById(R.id.iv_pic));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(textOf(item));
        return convertView;
    }
}
