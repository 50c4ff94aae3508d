/*
 * Shows one category's goods in a grid, keeps a local cart in the SQLite table "shangpintable",
 * and plays a fly-to-cart animation when an item is tapped. The flow runs onCreateView, which
 * opens the database and inflates or reuses the view, then onViewCreated, which reads the category
 * and starts requestGoods. The request callback stores the goods in GoodsBeanData and calls
 * initView, which loads each item's saved quantity and wires the grid. A tap reads every cart row,
 * works out the new total, updates or inserts the tapped item's row, refreshes the badge and
 * total, and starts setAnim. The database handle is shared by every method until onDestroy closes
 * it.
 */
package com.garvonex.khsxy;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvonex.khsxy.NetworkRequest.AfterRequest;
import com.garvonex.khsxy.NetworkRequest.GoodsRequest;
import com.garvonex.khsxy.ObjectBeans.GoodsBean;
import com.garvonex.khsxy.Tools.MyDatabaseOpenHelper;
import com.garvonex.khsxy.adapter.GoodsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cart rows are keyed by the item's displayed name (column "type"), not by good_id.
 */
public class Myfragment extends Fragment {
    public GridView gv;
    public TextView tv;
    public List<Map<String, Object>> items;
    /**
     * Category id taken from the fragment arguments and passed to the goods request.
     */
    public int cate_id;
    /**
     * Filled only by the request callback; initView and the click handler index into its data list
     * by grid position.
     */
    public GoodsBean GoodsBeanData;
    /**
     * Opened at most once per fragment instance in onCreateView and closed in onDestroy, so view
     * re-creation reuses the same handle.
     */
    SQLiteDatabase sqLiteDatabase;
    /**
     * Snapshot of all cart rows, rebuilt on each tap; each map holds "type", "num" and "price".
     */
    private ArrayList<HashMap> shangpinglist;
    private HashMap<Object, Object> shangpingmap;
    /**
     * Quantity of the tapped item after the current tap, shown in its badge.
     */
    private int sumnum = 0;
    private boolean inCart;
    /**
     * Cached root view so a re-created view keeps its state.
     */
    private View parentView;
    /**
     * Saved quantity per goods position, in the same order as GoodsBeanData's list, handed to the
     * adapter.
     */
    public ArrayList<Integer> sumnumlist;
    public int[] startLocation;// 存储当前商品添加的XY坐标
    public ViewGroup anim_mask_layout;// 动画层
    public ImageView launcher;
    public Bitmap bitmap1;
    private TextView tvsummoney;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // One database handle serves the fragment for its whole life, across view re-creation.
        if (sqLiteDatabase == null) {
            MyDatabaseOpenHelper helper = new MyDatabaseOpenHelper(getContext());
            sqLiteDatabase = helper.getReadableDatabase();
        }

        if (parentView == null) {
            parentView = inflater.inflate(R.layout.item1, container, false);
        } else {
            // A View can have only one parent, and returning a still-attached cached view would
            // make the container's addView throw, so it is detached first.
            ViewGroup p = (ViewGroup) parentView.getParent();
            if (p != null) {
                p.removeView(parentView);
            }
        }
        return parentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        gv = (GridView) view.findViewById(R.id.gv);
        items = new ArrayList<>();

        // The arguments bundle must be set; if the "cate_id" key is missing, getInt returns 0.
        cate_id = getArguments().getInt("cate_id");
        // The grid stays without an adapter until the request's callback runs initView.
        requestGoods();
        super.onViewCreated(view, savedInstanceState);
    }


    public void initView() {
        sumnumlist = new ArrayList<>();
        List<GoodsBean.DataBean> data = GoodsBeanData.getData();
        // Each goods item costs one full scan of the cart table. For example, a cart row "Tea"
        // with num 2 puts 2 at Tea's position, and an item with no row gets 0.
        for (int i = 0; i < data.size(); i++) {
            GoodsBean.DataBean item = GoodsBeanData.getData().get(i);
            String name = item.getName();
            int num = QuerrySumNum(name);
            sumnumlist.add(num);
        }
        final GoodsAdapter adapter = new GoodsAdapter(getActivity(), GoodsBeanData.getData(), sumnumlist);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String type = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
                String price = ((TextView) view.findViewById(R.id.tv_price)).getText().toString();
                int good_id = GoodsBeanData.getData().get(i).getId();
                // The price text must be one leading symbol followed by a whole number, e.g. "￥12"
                // parses to 12. Any other form makes parseInt throw.
                int formerprice = Integer.parseInt(price.substring(1));
                // The total starts at the tapped price and then adds price×num for every stored
                // row, read before this tap is written. For rows A ￥5×2 and B ￥3×1, tapping A
                // gives 5+10+3 = 18, the cart total after A becomes 3.
                int summoney = formerprice;
                Log.e("type", type);
                inCart = false;
                Querrydatabase();
                if (shangpinglist != null) {
                    for (int b = 0; b < shangpinglist.size(); b++) {
                        HashMap map = shangpinglist.get(b);
                        String price1 = (String) map.get("price");
                        int num = (int) map.get("num");
                        int intprice1 = Integer.parseInt(price1.substring(1));
                        summoney = summoney + intprice1 * num;
                    }
                }

                for (int s = 0; s < shangpinglist.size(); s++) {
                    HashMap map = shangpinglist.get(s);
                    Log.e("dasd", (String) map.get("type"));
                    // A match bumps the stored count by one and writes only "num" back. The row's
                    // "price" column keeps the unit price that was inserted.
                    if (type.equals(map.get("type"))) {
                        inCart = true;
                        sumnum = (int) map.get("num");
                        sumnum++;//如果数据库存在这个商品则累加
                        String sumprice = (String) map.get("price");
                        int intsumprice = Integer.parseInt(sumprice.substring(1));
                        intsumprice = intsumprice + formerprice;
                        Log.e("dasd", intsumprice + "");
                        sumprice = "￥" + intsumprice;
                        ContentValues changevalue = new ContentValues();
                        changevalue.put("num", sumnum);
                        // The update matches on name, so every row with this name gets the new
                        // count.
                        sqLiteDatabase.update("shangpintable", changevalue, "type=?", new String[]{type});//修改商品数量
                    }
                }
                Log.e("bool", inCart + "");
                // No matching row means the item is new to the cart, so it is inserted with a
                // count of 1.
                if (!inCart) {
                    sumnum = 1;
                    ContentValues values = new ContentValues();
                    values.put("good_id", good_id);
                    values.put("type", type);
                    values.put("price", price);
                    values.put("num", sumnum);
                    Log.e("type", type);
                    sqLiteDatabase.insert("shangpintable", null, values);//新增加一个商品到数据库
                }

                // The badge lives inside the tapped grid cell, and the total text lives in the
                // hosting activity's layout.
                tv = (TextView) view.findViewById(R.id.tv_num);//显示的小数字
                tv.setVisibility(view.VISIBLE);
                tv.setText(sumnum + "");
                TextView tvsummoney = (TextView) getActivity().findViewById(R.id.tvsummoney);
                tvsummoney.setText("￥" + summoney);

                startLocation = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                // The badge's on-screen position is where the flying icon starts.
                tv.getLocationOnScreen(startLocation);// 获取添加购物车的消息位置
                launcher = new ImageView(getActivity());
                launcher.setImageResource(R.mipmap.ic_launcher);
                setAnim(launcher, startLocation);
            }

            // Reads columns by position: 1 as type, 2 as price, 3 as num. The table's column order
            // must match these indexes.
            private void Querrydatabase() {
                Cursor cursor = sqLiteDatabase.query("shangpintable", null, null, null, null, null, null);
                shangpinglist = new ArrayList<HashMap>();
                while (cursor.moveToNext()) {
                    String type = cursor.getString(1);
                    int num = cursor.getInt(3);
                    String price = cursor.getString(2);
                    shangpingmap = new HashMap<>();
                    shangpingmap.put("type", type);
                    shangpingmap.put("num", num);
                    shangpingmap.put("price", price);
                    shangpinglist.add(shangpingmap);
                }
                cursor.close();

            }

        });

    }

    /**
     * Returns the "num" of the first row whose name equals the given name, or 0 when none matches.
     * The cursor is closed on both exits.
     */
    private int QuerrySumNum(String name) {
        Cursor cursor = sqLiteDatabase.query("shangpintable", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String type = cursor.getString(1);
            int num = cursor.getInt(3);
            if (type.equals(name)) {
                cursor.close();
                return num;
            }
        }
        cursor.close();
        return 0;
    }

    /**
     * Each call adds a new full-window overlay on top of the decor view and places v in it at the
     * start location via margins.
     */
    private void setAnim(final View v, int[] startLocation) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
        int[] endLocation = new int[2];// 存储动画结束位置的X、Y坐标
        // 计算位移
        getActivity().findViewById(R.id.ivgouwuche).getLocationInWindow(endLocation);// ivgouwuche是那个购物车
        // Horizontal move that ends 40 px from the left edge. A start x of 300 gives endX = -260.
        int endX = 0 - startLocation[0] + 40;// 动画位移的X坐标
        // Vertical move down to the cart icon's y. A cart at y 1800 and a start at 600 give endY =
        // 1200.
        int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        // Linear horizontal motion combined with accelerating vertical motion bends the path into
        // a curve.
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);
        // Passing false lets each child keep its own interpolator, and setDuration(800) is applied
        // to both children.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
        // 动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the flying icon once it reaches the cart.
                v.setVisibility(View.GONE);
                set.cancel();
                animation.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * A transparent LinearLayout that fills the window is added to the decor view so the icon can
     * be drawn above all other content.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Positions the view by left and top margins equal to the given screen coordinates and returns
     * that same view.
     */
    private View addViewToAnimLayout(final ViewGroup parent, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    public void requestGoods() {
        // The callback stores the result before initView runs, because initView reads
        // GoodsBeanData.
        GoodsRequest msr = new GoodsRequest(getActivity(), new AfterRequest<GoodsBean>() {
            @Override
            public void action(GoodsBean data) {
                GoodsBeanData = data;
                initView();
            }
        });
        msr.do_request(cate_id);
    }

    @Override
    public void onDestroy() {
        // Closes the handle opened in onCreateView.
        sqLiteDatabase.close();
        super.onDestroy();
    }
}
