/*
 * RecyclerView adapter that lists charge amounts with single selection marked by the iv_selected
 * image. A click hides the mark on every attached row, shows it on the clicked row, records
 * selectedPosition and passes the click to the listener; rows bound later show the mark only where
 * their position equals selectedPosition.
 */
package com.garvonex.khsxy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvonex.khsxy.ObjectBeans.ChargeAmountBean;
import com.garvonex.khsxy.R;

import java.util.List;

public class ChargeAmountAdapter extends RecyclerView.Adapter<ChargeAmountAdapter.StateHolder> {

    /**
     * Saved in onCreateViewHolder so inactive_all can walk the rows attached to the RecyclerView.
     */
    public ViewGroup parent;
    private Context context;
    private List<ChargeAmountBean.DataBean> arrayState;
    /**
     * -5 never equals a position, so no amount starts selected.
     */
    private int selectedPosition = -5;

    public ChargeAmountAdapter(List<ChargeAmountBean.DataBean> mdatas, Context context) {
        super();
        this.context = context;
        this.arrayState = mdatas;
    }

    @Override
    public StateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        return new StateHolder(LayoutInflater.from(context).inflate(
                R.layout.charge_amount_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final StateHolder holder, final int position) {

        if(arrayState != null){
            holder.tvState.setText(arrayState.get(position).getText());
            // Visibility is reset on each bind so a reused holder does not keep another row's
            // mark.
            holder.ivSelected.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);

            //Item的选中事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides all visible marks first so only one row shows as selected.
                    inactive_all();
                    holder.ivSelected.setVisibility(View.VISIBLE);
                    selectedPosition = position;

                    // Calls the listener given to setOnItemClickListener with the view, holder and
                    // position captured at bind time.
                    onItemClickListener.OnItemClick(v, holder, position);
                }
            });
        }
    }

    //把之前选中的设为不选中
    public void inactive_all()
    {
        // getChildAt counts attached rows, not adapter positions; indexes past the attached rows
        // return null and are skipped, e.g. 10 amounts with 6 rows on screen skip i = 6 to 9.
        for(int i = 0;i<arrayState.size();i++){
            View view = parent.getChildAt(i);
            if (view == null) {
                continue;
            }
            ImageView iv = (ImageView) view.findViewById(R.id.iv_selected);
            iv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Gives 0 for an empty list and the list size otherwise.
        return (arrayState.size() == 0) ? 0 : arrayState.size();
    }

    public class StateHolder extends RecyclerView.ViewHolder {
        ImageView ivSelected;
        TextView tvState;

        public StateHolder(View itemView) {
            super(itemView);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_selected);
        }


    }

    /**点击事件有多个参数，自定义点击事件,因为onClick()的参数是固定的，所以我们的点击动作申明在自定义抽象函数中*/
    public static interface OnItemClickListener {
        void OnItemClick(View v, StateHolder viewHolder, int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
