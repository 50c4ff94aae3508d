/*
 * ListView adapter that shows one address per row from the address_item layout, reusing row views
 * through a ViewHolder stored in the view's tag. Each row's edit and delete radio buttons share
 * two listener objects from the caller; the button's tag carries the row position, and the
 * abstract listener classes turn a click into myOnClick(position, view).
 */
package com.garvonex.khsxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvonex.khsxy.ObjectBeans.MyAddressesBean;
import com.garvonex.khsxy.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyAddressesBean.DataBean> mDatas;
    private int item_layout_id;
    private OnConfirmClickListener mOnConfirmClickListener;
    private OnDeleteClickListener mOnDeleteClickListener;

    private LayoutInflater mInflater;

    /**
     * Every row shares the two listeners passed here; the list is kept by reference, so changes to
     * it show after notifyDataSetChanged.
     */
    public AddressAdapter(Context context, List<MyAddressesBean.DataBean> mDatas, OnConfirmClickListener mOnConfirmClickListener
            , OnDeleteClickListener mOnDeleteClickListener){
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.mDatas = mDatas;
        this.item_layout_id = R.layout.address_item;
        this.mOnConfirmClickListener = mOnConfirmClickListener;
        this.mOnDeleteClickListener = mOnDeleteClickListener;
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
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A view is inflated only when there is none to recycle; recycled views bring their holder
        // back through getTag.
        if (convertView == null) {
            //生成该布局对应的View
            convertView = mInflater.inflate(item_layout_id, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvname = (TextView) convertView.findViewById(R.id.tvname);
            viewHolder.tvaddress = (TextView) convertView.findViewById(R.id.tvaddress);
            viewHolder.rb_confirm = (RadioButton)convertView.findViewById(R.id.rbbj);
            viewHolder.rb_delete = (RadioButton)convertView.findViewById(R.id.rbshanchu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyAddressesBean.DataBean item = mDatas.get(position);

        // Builds "realname(sex_text)", five spaces, then the phone number.
        viewHolder.tvname.setText(item.getRealname() + "(" + item.getSex_text() + ")     " + item.getPhone());
        // City, district and detail are joined with no separator.
        viewHolder.tvaddress.setText(item.getCity()+item.getDistrict()+item.getDetail());

        viewHolder.rb_confirm.setOnClickListener(mOnConfirmClickListener);
        // Tags are reset on every bind because a recycled row's buttons still hold the position
        // they had before.
        viewHolder.rb_confirm.setTag(position);
        viewHolder.rb_delete.setOnClickListener(mOnDeleteClickListener);
        viewHolder.rb_delete.setTag(position);

        return convertView;
    }

    private final class ViewHolder {
        TextView tvname;
        TextView tvaddress;
        RadioButton rb_confirm;
        RadioButton rb_delete;
    }

    /**
     * onClick unboxes the button's Integer tag, so it only works on views whose tag getView has
     * set to a position.
     */
    public static abstract class OnConfirmClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        myOnClick((Integer) v.getTag(),v);
        }

        public abstract void myOnClick(int position, View v);
    }

    /**
     * Same tag-to-position handling as the confirm listener, for the delete button.
     */
    public static abstract class OnDeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(),v);
        }
        public abstract void myOnClick(int position, View v);
    }

}
