/*
 * ListView adapter that shows coupons from the item_coupon layout, reusing row views through a
 * ViewHolder kept in the view's tag. Each item in the list of Objects is cast to
 * CouponListBean.DataBean and fills in the amount, minimum spend, status, type and validity
 * period; rows whose status text marks them used or expired get a grey background, and all others
 * get a white one.
 */
package com.garvonex.khsxy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvonex.khsxy.ObjectBeans.CouponListBean;
import com.garvonex.khsxy.R;

import java.util.List;

public class CouponAdapter  extends BaseAdapter {

    private Context mContext;
    /**
     * Every element has to be a CouponListBean.DataBean, or the cast in getView throws
     * ClassCastException.
     */
    private List<Object> mDatas;
    private int item_layout_id;
    private OnConfirmClickListener mOnConfirmClickListener;

    private LayoutInflater mInflater;

    public CouponAdapter(Context context, List<Object> mDatas, OnConfirmClickListener mOnConfirmClickListener){
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.mDatas = mDatas;
        this.item_layout_id = R.layout.item_coupon;
        this.mOnConfirmClickListener = mOnConfirmClickListener;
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
            viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.tv_limit = (TextView) convertView.findViewById(R.id.tv_limit);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_available_time = (TextView) convertView.findViewById(R.id.tv_available_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CouponListBean.DataBean item = (CouponListBean.DataBean)mDatas.get(position);

        // For example, amount 10 and start 100 show "10元" and "满100元可用".
        viewHolder.tv_amount.setText(item.getAmount()+"元");
        viewHolder.tv_limit.setText("满"+item.getStart()+"元可用");
        viewHolder.tv_status.setText(item.getStatus_text());
        viewHolder.tv_type.setText(item.getType_text());
        // The label sits on its own line, with the start and end times joined on the line below.
        viewHolder.tv_available_time.setText("有效期"+"\n"+item.getStart_time_text()+" 至 "+item.getEnd_time_text());

        // The match is on the display text of the status, so any other status text gets the white
        // background.
        if("已使用".equals(item.getStatus_text()) || "已过期".equals(item.getStatus_text())){
            // right_back is not in the holder, so it is looked up on every bind; both branches set
            // a color so a recycled row never keeps the grey.
            convertView.findViewById(R.id.right_back).setBackgroundColor(Color.parseColor("#dddddd"));
        }else{
            convertView.findViewById(R.id.right_back).setBackgroundColor(Color.parseColor("#ffffff"));
        }

        return convertView;
    }

    private final class ViewHolder {
        TextView tv_amount;
        TextView tv_limit;
        TextView tv_status;
        TextView tv_type;
        TextView tv_available_time;
    }

    /**
     * onClick unboxes the clicked view's Integer tag, so subclasses only work on views whose tag
     * holds a position.
     */
    public static abstract class OnConfirmClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        myOnClick((Integer) v.getTag(),v);
        }

        public abstract void myOnClick(int position, View v);
    }
}
