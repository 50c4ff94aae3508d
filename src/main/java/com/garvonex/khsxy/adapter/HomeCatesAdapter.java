/*
 * Fills PictureTextAdapter with categories. Each cell inflates item_home_cate, loads image_fullurl
 * as the picture and shows the category name as the text.
 */
package com.garvonex.khsxy.adapter;

import android.content.Context;

import com.garvonex.khsxy.ObjectBeans.CatesBean;
import com.garvonex.khsxy.R;

import java.util.List;

/**
 * Grid adapter for the home page categories: picture and name of each.
 */
public class HomeCatesAdapter extends PictureTextAdapter<CatesBean.DataBean> {

    public HomeCatesAdapter(Context context, List<CatesBean.DataBean> mDatas) {
        super(context, mDatas, R.layout.item_home_cate);
    }

    @Override
    String pictureOf(CatesBean.DataBean item) {
        return item.getImage_fullurl();
    }

    @Override
    String textOf(CatesBean.DataBean item) {
        return item.getName();
    }
}
