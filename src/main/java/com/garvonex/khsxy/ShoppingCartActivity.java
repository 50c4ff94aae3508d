/*
 * Shows a basket screen whose list is filled from four fixed prices and four drawable images,
 * paired by index. Its order button opens the order confirmation web page.
 */
package com.garvonex.khsxy;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.garvonex.khsxy.adapter.ShoppingCartAdapter;
import com.garvonex.khsxy.beans.ServerApi;

import java.util.ArrayList;

public class ShoppingCartActivity extends BackBaseActivity {

    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;

    private ShoppingCartAdapter mAdapter;

    /**
     * Parallel lists: entry i of pricedata belongs with image i of photodatas.
     */
    private ArrayList<String> pricedata;

    private ArrayList<Integer> photodatas;

    private  Button b_create_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        func_close_this(R.id.header_back);
        setTheTitle(R.id.header_title, "购物篮");

        // initdata must run before the adapter is built, because the adapter receives both lists
        // when it is constructed.
        initdata();

        mRecyclerView = (RecyclerView) findViewById(R.id.rv);

        // use a linear layout manager

        /**
         * 设置到RecyclerView中
         */
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip a full
        // relayout when items change.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new ShoppingCartAdapter(pricedata, photodatas);
        mRecyclerView.setAdapter(mAdapter);

        b_create_order = (Button)findViewById(R.id.create_order_btn);
        b_create_order.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gotoWeb("确认订单", ServerApi.create_order);
            }
        });
    }

    private void initdata() {
        pricedata = new ArrayList<>();
        pricedata.add("10");
        pricedata.add("20");
        pricedata.add("30");
        pricedata.add("40");

        photodatas = new ArrayList<>();
        photodatas.add(R.drawable.changxiu);
        photodatas.add(R.drawable.mianao);
        photodatas.add(R.drawable.fengyi);
        photodatas.add(R.drawable.tixu);
    }
}
