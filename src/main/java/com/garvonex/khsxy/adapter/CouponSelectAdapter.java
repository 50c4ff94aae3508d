/*
 * Feeds a list view with coupon rows: each entry of the shared list is cast to a coupon bean and
 * shown as amount, minimum spend, type and validity period, with a grey background when its status
 * text says it is used. Row views are recycled through a holder kept in the row's tag. Clicks on
 * each row's confirm button go to one caller-supplied listener, which reads the row position from
 * the button's tag and passes it to myOnClick.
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

public class CouponSelectAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, so changes the caller makes to it show up once the adapter is
     * told its data changed; the row layout is always the coupon select item.
     */
    public CouponSelectAdapter(Context context, List<Object> datas, OnConfirmClickListener onConfirmClickListener) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mDatas = datas;
        item_layout_id = R.layout.item_coupon_select;
        mOnConfirmClickListener = onConfirmClickListener;

    }

    private OnConfirmClickListener mOnConfirmClickListener;

    private LayoutInflater mInflater;
    private List<Object> mDatas;


    private final class ViewHolder {
        TextView tv_amount;
        TextView tv_limit;
        TextView tv_use_confirm;
        TextView tv_type;
        TextView tv_available_time;
    }

    private Context mContext;
    private int item_layout_id;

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
        ViewHolder holder = null;
        // Child views are looked up only when a row is first inflated; a recycled row reuses the
        // holder stored in its tag, so the else branch depends on that tag having been set here.
        if (convertView == null) {
            convertView = mInflater.inflate(item_layout_id, parent, false);
            holder = new ViewHolder();
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_limit = (TextView) convertView.findViewById(R.id.tv_limit);
            holder.tv_use_confirm = (TextView) convertView.findViewById(R.id.use_confirm);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_available_time=(TextView) convertView.findViewById(R.id.tv_available_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every entry must be a CouponListBean.DataBean, or this cast throws ClassCastException.
        CouponListBean.DataBean item = (CouponListBean.DataBean) mDatas.get(position);
        holder.tv_amount.setText(item.getAmount() + "元");
        holder.tv_limit.setText("满" + item.getStart() + "元可用");
        holder.tv_type.setText(item.getType_text());
        holder.tv_available_time.setText("有效期\n" + item.getStart_time_text() + " 至 " + item.getEnd_time_text());
        // Both branches set the background because rows are recycled; without the white case, the
        // grey of a used coupon would stay on a recycled row showing an unused one.
        if ("已使用".equals(item.getStatus_text())) {
            convertView.findViewById(R.id.right_back).setBackgroundColor(Color.parseColor("#dddddd"));
        } else {
            convertView.findViewById(R.id.right_back).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        holder.tv_use_confirm.setOnClickListener(mOnConfirmClickListener);
        // The position goes on the button, not the row, and is reset on every bind, so a recycled
        // button reports the row it shows now.
        holder.tv_use_confirm.setTag(position);
        return convertView;
    }

    /**
     * Subclasses implement myOnClick instead of onClick; the clicked view's tag must be an
     * Integer, as getView sets it, or the cast fails.
     */
    public abstract static class OnConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            myOnClick((Integer) view.getTag(), view);
        }

        public abstract void myOnClick(int position, View v);
    }
}
