/*
 * Fills PictureTextAdapter with home activities. Each row inflates item_act, loads image_fullurl
 * as the picture and shows title as the text.
 */
package com.garvonex.khsxy.adapter;

import android.content.Context;

import com.garvonex.khsxy.ObjectBeans.GalleryBean;
import com.garvonex.khsxy.R;

import java.util.List;

/**
 * List adapter for the home page activities: picture and title of each.
 */
public class ActsAdapter extends PictureTextAdapter<GalleryBean.DataBean> {

    public ActsAdapter(Context context, List<GalleryBean.DataBean> mDatas) {
        super(context, mDatas, R.layout.item_act);
    }

    @Override
    String pictureOf(GalleryBean.DataBean item) {
        return item.getImage_fullurl();
    }

    @Override
    String textOf(GalleryBean.DataBean item) {
        return item.getTitle();
    }
}
