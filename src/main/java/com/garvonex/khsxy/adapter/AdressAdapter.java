/*
 * RecyclerView adapter over the same address data and address_item layout. Only the edit button
 * (rbbj) is wired: the adapter is its click listener, and it reads the row position from the
 * button's tag and hands it to an optional OnItemClickListener.
 */
package com.garvonex.khsxy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvonex.khsxy.ObjectBeans.MyAddressesBean;
import com.garvonex.khsxy.R;

import java.util.List;

public class AdressAdapter extends RecyclerView.Adapter<AdressAdapter.ViewHolder>
        implements View.OnClickListener{

    private List<MyAddressesBean.DataBean> mDatas;


    public AdressAdapter(List<MyAddressesBean.DataBean> mDatas) {
        this.mDatas = mDatas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private final TextView tvname;
        private final TextView tvaddress;
        private final RadioButton rbbj;
        private final RadioButton rbshanchu;

        public ViewHolder(View view){
            super(view);
            tvname = (TextView) view.findViewById(R.id.tvname);
            tvaddress = (TextView) view.findViewById(R.id.tvaddress);
            rbbj = (RadioButton) view.findViewById(R.id.rbbj);
            rbshanchu = (RadioButton) view.findViewById(R.id.rbshanchu);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.address_item,
                viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        //将创建的View注册点击事件
        RadioButton rbbj = (RadioButton)view.findViewById(R.id.rbbj);
        // The adapter is the single listener for every row and is set once per holder; the current
        // position comes from the tag at click time.
        rbbj.setOnClickListener(this);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        MyAddressesBean.DataBean item = mDatas.get(position);

        // Shows the raw sex value from getSex, with no phone number.
        viewHolder.tvname.setText(item.getRealname() + "(" + item.getSex() + ")");
        viewHolder.tvaddress.setText(item.getCity()+item.getDistrict()+item.getDetail());

        // Rebinding refreshes the tag, since holders are reused for other positions.
        viewHolder.rbbj.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //define interface
    public static interface OnItemClickListener {
         void onItemClick (View view , int position);
    }

    /**
     * Stays null until setOnItemClickListener is called; clicks before then are ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(view,(Integer) view.getTag());
        }
    }
}
