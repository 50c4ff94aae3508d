/*
 * Shows a tabbed laundry-basket screen whose tabs come from a category list fetched over the
 * network, with a local SQLite table holding the cart rows. On create, the table is recreated and
 * emptied, the views are looked up and the category request is sent. Its callback builds the pager
 * adapter, links the tab strip and only then installs the checkout and cart-icon handlers through
 * addlistener. The cart icon opens a popup list read from the table, where each row's minus and
 * plus buttons rewrite the stored count and shift the total through setTotalPrice. The total lives
 * only as text in tvsummoney, which setTotalPrice parses back after dropping its first currency
 * character.
 */
package com.garvonex.khsxy;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garvonex.khsxy.NetworkRequest.AfterRequest;
import com.garvonex.khsxy.NetworkRequest.CatesRequest;
import com.garvonex.khsxy.ObjectBeans.CatesBean;
import com.garvonex.khsxy.Tools.MyDatabaseOpenHelper;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsActivity extends BackBaseActivity {

    /**
     * Categories from the network response. The list starts empty, so the adapter's page count is
     * zero until requestCates replaces it.
     */
    private List<CatesBean.DataBean> cates = new ArrayList<>();

    private ViewPager pager;
    private MyPagerAdapter adapter;

    private PagerSlidingTabStrip tabs;

    /**
     * Tab to show first, read from the "tab_position" extra (default 0) and applied only once the
     * pager has its adapter.
     */
    public int current_tab_position = 0;

    /**
     * Every path that writes this label sets a one-character currency sign followed by an integer,
     * which setTotalPrice relies on when parsing.
     */
    private TextView tvsummoney;
    private Button btnjisuan;
    private View ivgwc;

    /**
     * A new popup is created on each cart-icon tap, and the list's key listener reads it to
     * dismiss it.
     */
    private PopupWindow popupWindow;
    private View contentView;

    /**
     * Opened in create_table and reused by clearGoodCartDate and the quantity buttons, so
     * create_table must run before either of them.
     */
    SQLiteDatabase sqLiteDatabase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        func_close_this(R.id.header_back);
        setTheTitle(R.id.header_title,"洗衣篮");

        current_tab_position = getIntent().getIntExtra("tab_position", 0); // 初始化，要显示第几个标签
        //初始化数据库文件
        create_table();
        clearGoodCartDate();
        //初始化view
        initView();
        requestCates();
    }

    /**
     * Drops and recreates shangpintable, so each visit to this screen starts with an empty cart
     * table. The column order here fixes the cursor indexes used elsewhere: 1 for type, 2 for
     * price and 3 for num.
     */
    public void create_table() {
        MyDatabaseOpenHelper myDatabaseOpenHelper1 = new MyDatabaseOpenHelper(this);
        sqLiteDatabase = myDatabaseOpenHelper1.getReadableDatabase();
        String drapTable = "DROP TABLE shangpintable";
        sqLiteDatabase.execSQL(drapTable);
        String createtable = "create table if not exists shangpintable (`_id` integer primary key autoincrement,`type` text,`price` text,`num` integer,`good_id` integer)";
        sqLiteDatabase.execSQL(createtable);
    }
    /**
     * Deletes all rows but keeps the table. It runs at start-up and from the popup's empty-cart
     * button.
     */
    public void clearGoodCartDate() {
        String drapTable = "DELETE FROM shangpintable";
        sqLiteDatabase.execSQL(drapTable);
    }

    public void initView() {
        tvsummoney = (TextView) findViewById(R.id.tvsummoney);
        // Right after create_table the table is empty, so the label starts at "￥0".
        tvsummoney.setText(checksummoney());
        ivgwc = findViewById(R.id.ivgouwuche);
        btnjisuan = (Button) findViewById(R.id.btnjisuan);
        // This handler is replaced by the one in addlistener once the categories load. Until then,
        // a logged-in user only sees a toast.
        btnjisuan.setOnClickListener(new View.OnClickListener() {//加载结算的点击事件

            @Override
            public void onClick(View view) {
                if(userIsLoggedin()){//如果用户已经登录
                    Toast.makeText(getApplicationContext(),"about to put order",Toast.LENGTH_LONG).show();
                } else{// 如果用户未登录，提示用户登录
                    new SweetAlertDialog(GoodsActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setConfirmText("去登陆")
                            .setTitleText("需要登陆")
                            .setContentText("登陆后才能下单")
                            .setCancelText("知道了")
                            .showCancelButton(true)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    startActivity(new Intent(GoodsActivity.this,LoginActivity.class));
                                }
                            })
                            .show();

                }
            }
        });

        pager = (ViewPager) findViewById(R.id.vp);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Adds the price column of every row as a plain integer and ignores num. For example, prices
     * "3" and "5" give "￥8".
     */
    private String checksummoney() {
        int summoney = 0;
        MyDatabaseOpenHelper myDatabaseOpenHelper = new MyDatabaseOpenHelper(this);
        SQLiteDatabase sqLiteDatabase = myDatabaseOpenHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("shangpintable", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String price = cursor.getString(2);
            int price1 = Integer.parseInt(price);
            summoney += price1;
        }
        cursor.close();
        return "￥" + summoney;
    }

    /**
     * Replaces the checkout handler from initView and adds the cart-icon popup handler. It is
     * called from the category callback.
     */
    private void addlistener(){
        btnjisuan.setOnClickListener(new View.OnClickListener() {

            // Count kept in the listener. checksumnum recomputes it on each tap before the intent
            // is built.
            public int sumnum=0;

            @Override
            public void onClick(View view) {
                // Totals are recomputed before the login check, so the extras reflect the table at
                // tap time.
                checksumnum();
                adddatatoservice();
                if(userIsLoggedin()){
                    // Passes the displayed total text, such as "¥12", and a count string such as
                    // "共3件" to the order screen.
                    Intent intent3 = new Intent(GoodsActivity.this,PutOrderActivity.class);
                    String summoney = tvsummoney.getText().toString();
                    String strnum = "共" + sumnum + "件";
                    intent3.putExtra("summoney", summoney);
                    intent3.putExtra("sumnum", strnum);
                    startActivity(intent3);
                } else{
                    new SweetAlertDialog(GoodsActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setConfirmText("去登陆")
                            .setTitleText("需要登陆")
                            .setContentText("登陆后才能下单")
                            .setCancelText("知道了")
                            .showCancelButton(true)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    startActivity(new Intent(GoodsActivity.this,LoginActivity.class));
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }
            }
            // Walks every row and puts type, price and num into one map. Each row overwrites the
            // same keys, so after the loop the map holds the last row's values.
            private void adddatatoservice(){
                MyDatabaseOpenHelper myDatabaseOpenHelper = new MyDatabaseOpenHelper(GoodsActivity.this);
                SQLiteDatabase sqLiteDatabase = myDatabaseOpenHelper.getReadableDatabase();
                Cursor cursor = sqLiteDatabase.query("shangpintable", null, null, null, null, null, null);
                Map<String,Object> item = new HashMap<String, Object>();
                while (cursor.moveToNext()) {
                    String type = cursor.getString(1);
                    String price = cursor.getString(2);
                    int num = cursor.getInt(3);
                    item.put("type", type);
                    item.put("price", price);
                    item.put("num", num);
                }
                cursor.close();
            }
            // Resets sumnum and then sums num over all rows, so repeated taps don't pile up. For
            // example, counts 2 and 1 give 3.
            private int checksumnum(){
                MyDatabaseOpenHelper myDatabaseOpenHelper = new MyDatabaseOpenHelper(GoodsActivity.this);
                SQLiteDatabase sqLiteDatabase = myDatabaseOpenHelper.getReadableDatabase();
                Cursor cursor = sqLiteDatabase.query("shangpintable", null, null, null, null, null, null);
                sumnum=0;
                while (cursor.moveToNext()) {
                    int num = cursor.getInt(3);
                    sumnum += num;
                }
                cursor.close();
                return sumnum;
            }
        });
        ivgwc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The popup content is inflated fresh on each tap, so the list shows the table as
                // it is at that moment.
                contentView = LayoutInflater.from(GoodsActivity.this).inflate(R.layout.item2,null);
                final ListView listview = (ListView)contentView.findViewById(R.id.lv);
                final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                // The keys textItem1, textItem2 and textItem3 bind to the name, line-price and
                // count views of each item3 row.
                final SimpleAdapter adapter = new SimpleAdapter(GoodsActivity.this,items, R.layout.item3,
                        new String[]{"textItem1","textItem2","textItem3"},
                        new int[] {R.id.tvmingzi,R.id.tvjiage,R.id.num}
                );
                listview.setAdapter(adapter);
                TextView tv_empty_cart=(TextView)contentView.findViewById(R.id.empty_cart_btn);

                tv_empty_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Table rows, total label and list data are cleared together so the three
                        // stay in step. notifyDataSetChanged then redraws the now-empty list.
                        clearGoodCartDate();
                        setTotalPriceZero();
                        items.clear();
                        adapter.notifyDataSetChanged();
                        Toast.makeText(GoodsActivity.this, "购物车清空成功", Toast.LENGTH_SHORT).show();
                    }
                });


                MyDatabaseOpenHelper myDatabaseOpenHelper = new MyDatabaseOpenHelper(GoodsActivity.this);
                SQLiteDatabase sqLiteDatabase = myDatabaseOpenHelper.getReadableDatabase();
                Cursor cursor = sqLiteDatabase.query("shangpintable", null, null, null, null, null, null);
                //以下几步是为了显示添加的信息，在listview中显示必须通过map类型的数组才能显示出来
                while (cursor.moveToNext()) {
                    String type = cursor.getString(1);
                    String price = cursor.getString(2);
                    int num = cursor.getInt(3);

                    Map<String,Object> item = new HashMap<String, Object>();
                    item.put("textItem1", type);
                    // The line price is the stored unit price without its first character,
                    // multiplied by num. For example, price "¥15" with num 2 shows "¥30", so
                    // stored prices carry a one-character prefix.
                    item.put("textItem2", "¥"+String.valueOf(Integer.parseInt(price.substring(1))*num));
                    item.put("textItem3",num);

                    items.add(item);
                }
                cursor.close();

                //listview控件上的点击事件
                setClickListener(listview);

                //购物车contentView布局的创建
                popupWindow = new PopupWindow(contentView,
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // The fixed 700-pixel height overrides the WRAP_CONTENT passed to the constructor.
                popupWindow.setHeight(700);

                popupWindow.setFocusable(true);
                // A background drawable is set together with outside-touchable so that taps
                // outside the popup dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());

                popupWindow.setOutsideTouchable(true);

                popupWindow.setTouchable(true);

                //设置窗口进入动画
                popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

                // Lifts the popup by the checkout button's height so it sits above the bottom bar.
                int dis=btnjisuan.getHeight();

                popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, dis);

                //添加按键按不同 的事件反应
                listview.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                        boolean flag=false;
                        // The back key closes an open popup and reports the event as handled.
                        // Other keys return false, so normal handling goes on.
                        if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            flag=true;
                        }
                        return flag;
                    }
                });

            }
        });

    }
    /**
     * popupWindow上listview控件的点击事件
     */
    public void setClickListener(ListView listview) {
        // The minus and plus handlers are bound only when a row is tapped. A row's buttons do
        // nothing until the row has been clicked once, and each tap binds them to that row's
        // views.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final ImageView ivjianhao = (ImageView) view.findViewById(R.id.ivjianhao);
                final ImageView ivjiahao = (ImageView) view.findViewById(R.id.ivjiahao);
                final TextView tvtype = (TextView) view.findViewById(R.id.tvmingzi);
                final TextView tvnum = (TextView) view.findViewById(R.id.num);

                final TextView tvjiage = (TextView) view.findViewById(R.id.tvjiage);
                ivjianhao.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The current count and line price come from the row's views, not from the
                        // table.
                        int sumnum=Integer.parseInt(tvnum.getText().toString());
                        String type = tvtype.getText().toString();
                        int jiage= Integer.parseInt(tvjiage.getText().toString().substring(1));
                        Cursor cursor = sqLiteDatabase.query("shangpintable", null, null, null, null, null, null);
                        //商品单价
                        int reducejiage = 0;
                        // The unit price is found by matching the row name against the type
                        // column. If several rows match, the last one wins; if none matches, the
                        // value stays 0.
                        while (cursor.moveToNext()) {

                            if(type.equals(cursor.getString(1))){
                                String reducejiage1 = cursor.getString(2);
                                reducejiage=Integer.parseInt(reducejiage1.substring(1));
                            }
                        }
                        cursor.close();
                        // For example, line "¥30" with unit price 15 becomes "¥15" after one
                        // decrement.
                        jiage=jiage-reducejiage;
                        // The count stops at zero. A row at 0 stays in the table and the list
                        // rather than being removed.
                        if (sumnum>0){
                            sumnum--;
                            ContentValues addvalus = new ContentValues();
                            addvalus.put("num",sumnum);
                            // The update changes every row with this type.
                            sqLiteDatabase.update("shangpintable",addvalus,"type=?",new String[]{type});

                            tvnum.setText(""+sumnum);
                            tvjiage.setText("¥"+jiage);

                            // Lowers the total label by one unit price.
                            setTotalPrice(reducejiage * -1);
                        }else {
                            Toast.makeText(GoodsActivity.this, "商品数量不能少于0", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                ivjiahao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int sumnum=Integer.parseInt(tvnum.getText().toString());
                        String type = tvtype.getText().toString();
                        int jiage= Integer.parseInt(tvjiage.getText().toString().substring(1));
                        Cursor cursor = sqLiteDatabase.query("shangpintable", null, null, null, null, null, null);
                        //商品单价
                        int addjiage = 0;
                        while (cursor.moveToNext()) {

                            if(type.equals(cursor.getString(1))){
                                String addjiage1 = cursor.getString(2);
                                addjiage=Integer.parseInt(addjiage1.substring(1));
                            }
                        }
                        cursor.close();
                        jiage=jiage+addjiage;
                        // There is no upper bound. For example, count 2, line "¥30" and unit 15
                        // become 3 and "¥45", and the total rises by 15.
                        sumnum++;
                        ContentValues addvalus = new ContentValues();
                        addvalus.put("num",sumnum);
                        sqLiteDatabase.update("shangpintable",addvalus,"type=?",new String[]{type});
                        tvnum.setText(""+sumnum);
                        tvjiage.setText("¥"+jiage);
                        setTotalPrice(addjiage);

                    }
                });
            }
        });

    }

    public void updateCartItemPrice() {
    }

    /**
     * 更新购物车商品的总价格
     */
    public void setTotalPrice(int delta) {
        // Drops the label's first character, parses the rest and adds delta. For example, "¥40"
        // with delta -15 becomes "¥25". A label body that isn't an integer throws
        // NumberFormatException.
        int sum_now = Integer.parseInt(tvsummoney.getText().toString().substring(1)) + delta;
        tvsummoney.setText("¥" + sum_now);
    }

    public void setTotalPriceZero() {
        tvsummoney.setText("¥" + 0);
    }

    public void setCartData() {

    }


    /**
     * The callback touches pager and tabs, so initView must have run before this request is sent.
     */
    public void requestCates(){
        CatesRequest msr = new CatesRequest(this, new AfterRequest<CatesBean>() {
            @Override
            public void action(CatesBean data) {
                // The list is replaced before the adapter is built, so getCount and getPageTitle
                // see the new categories.
                cates = data.getData(); // 获取类别
                /*
                网络访问为异步进行，UI初始化在访问完并且返回数据后进行。
                因此UI初始化全部放在这里的回调函数中。
                 */
                adapter = new MyPagerAdapter(getSupportFragmentManager()); // 给ViewPager设置适配器
                pager.setAdapter(adapter);
                tabs.setViewPager(pager); // 将 PagerSlidingTabStrip 控件与 ViewPager 关联起来
                // Converts 4dp to pixels for the screen's density.
                int pageMarginPx = (int) TypedValue.applyDimension( // 设置间距
                        TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                                .getDisplayMetrics());
                pager.setPageMargin(pageMarginPx);
                //设置当前显示标签
                pager.setCurrentItem(current_tab_position);


                tabs.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
                    @Override
                    public void onTabReselected(int position) {

                    }
                });

                // The checkout and cart handlers are installed only after the categories arrive.
                addlistener();

                }
        });
        // Sends the request. The response arrives later through action.
        msr.do_request();
    }

    /**
     * One page per category, titled with the category's name.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /* 获取标签标题部分，PagerSlidingTabStrip会调用到该方法，然后将返回结果绘制到标签上*/
        @Override
        public CharSequence getPageTitle(int position) {
            return cates.get(position).getName();
        }

        @Override
        public int getCount() {
            return cates.size();
        } // 要展示ViewPager中分割界面个数

        @Override
        public Fragment getItem(int position) {
            // Builds a fragment with a "cate_id" argument for every category and returns the one
            // at position. FragmentPagerAdapter calls this only when it holds no fragment for that
            // position, and the other fragments built here go unused.
            ArrayList<Myfragment> myfragments = new ArrayList<Myfragment>();
            Log.e("dada",""+cates.size());
            for (int i = 0; i < cates.size(); i++) {
                Myfragment myfragment = new Myfragment();
                Bundle bundle = new Bundle();
                bundle.putInt("cate_id",cates.get(i).getId());
                myfragment.setArguments(bundle);
                myfragments.add(myfragment);
            }
            Log.e("dada",""+myfragments.size());
            return myfragments.get(position);
        }

    }


}
