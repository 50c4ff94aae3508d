/*
 * Shows the user's saved addresses, lets the user pick one to return to the caller, delete one
 * after a confirmation dialog, or open AddAddressActivity to add one. The rows come from
 * mMyAddressesBean, which the adapter reads; each load clears it, fills it from the server
 * response and notifies the adapter. Loads run from onCreate, from each onResume, after a delete
 * the server accepts, and when the add screen returns data. A delete passes its id through
 * about_to_delete_address_id because the dialog's confirm button reads it later.
 */
package com.garvonex.khsxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.garvonex.khsxy.NetworkRequest.AfterRequest;
import com.garvonex.khsxy.NetworkRequest.CommonRequest;
import com.garvonex.khsxy.NetworkRequest.MyAddressesRequest;
import com.garvonex.khsxy.ObjectBeans.MyAddressesBean;
import com.garvonex.khsxy.adapter.AddressAdapter;
import com.garvonex.khsxy.beans.ServerApi;
import com.google.gson.Gson;
import com.mph.okdroid.response.JsonResHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddressMangerActivity extends BackBaseActivity {
    private LinearLayoutManager mLayoutManager;
    private AddressAdapter rv_adapter;
    /**
     * The adapter holds this same list; it is only cleared and refilled in place, so the adapter
     * keeps seeing the current rows.
     */
    private List<MyAddressesBean.DataBean> mMyAddressesBean = new ArrayList<>();
    private ListView rv;
    // result code handed back to the caller when an address is picked
    private int back_address_type = 1;
    private Button btnadd;
    /**
     * Set by the delete button and read when the dialog's confirm button is pressed; it stays 0
     * until a delete is tapped.
     */
    public int about_to_delete_address_id = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressmanager);
        func_close_this(R.id.header_back);
        setTheTitle(R.id.header_title,"地址管理");
        get_my_address_list();

        // The caller may choose the result code used when an address is picked; without the extra
        // it is 1.
        back_address_type = getIntent().getIntExtra("back_address_type", 1);

        btnadd = ((Button)findViewById(R.id.btnadd));
        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),AddAddressActivity.class);
                // Request code 1 is the one onActivityResult matches to reload the list.
                startActivityForResult(intent,1);
            }
        });


        rv = (ListView) findViewById(R.id.rv);
        mLayoutManager = new LinearLayoutManager(this);
        rv_adapter = new AddressAdapter(getApplicationContext(), mMyAddressesBean, new AddressAdapter.OnConfirmClickListener(){

            @Override
            public void myOnClick(int position, View v) {
                // position indexes mMyAddressesBean, the list the adapter is showing.
                MyAddressesBean.DataBean item = mMyAddressesBean.get(position);
                Log.i("KHSXY", "position is "+ position);
                // 选择地址
                String address = item.getCity() + item.getDistrict() + item.getDetail();
                String phone = item.getPhone();
                int address_id = item.getId();
                String name = item.getRealname();

                Intent mIntent = new Intent();
                mIntent.putExtra("address", address);
                mIntent.putExtra("name", name);
                mIntent.putExtra("phone", phone);
                mIntent.putExtra("id", address_id);
                Log.i("KHSXY", "back_address_type is "+ back_address_type);
                // The caller's chosen result code carries the address text, name, phone and the
                // int id; finish then closes the list.
                setResult(back_address_type, mIntent);
                finish();
            }
        } , new AddressAdapter.OnDeleteClickListener() {
            @Override
            public void myOnClick(int position, View v) {
                MyAddressesBean.DataBean item = mMyAddressesBean.get(position);
                int address_id = item.getId();
                about_to_delete_address_id = address_id;
                // The id is stored before the dialog opens because the dialog's button listener
                // runs later and has no position of its own.
                showNormalDialog();
            }
        });
        rv.setAdapter(rv_adapter);
    }

    private void showNormalDialog(){
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setIcon(R.mipmap.ic_launcher);
        normalDialog.setTitle("操作确认");
        normalDialog.setMessage("确定要删除这个地址吗？");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The toast appears at once; the server outcome is reported separately by
                        // network_delete_address.
                        network_delete_address( String.valueOf(about_to_delete_address_id) );
                        Toast.makeText(AddressMangerActivity.this,"删除中",Toast.LENGTH_SHORT).show();
                    }
                });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();
    }


    public void request_my_address_list() {
        // Loads through MyAddressesRequest with the stored user_id and replaces the list contents
        // the same way get_my_address_list does.
        MyAddressesRequest mar = new MyAddressesRequest(getApplicationContext(), new AfterRequest<MyAddressesBean>() {
            @Override
            public void action(MyAddressesBean data) {
                mMyAddressesBean.clear();
                mMyAddressesBean.addAll(data.getData());
                rv_adapter.notifyDataSetChanged();
            }
        });
        mar.do_request(getSP("user_id"));
    }
    /**
     * Posts to the list endpoint with no params; the whole JSON response is parsed with Gson into
     * MyAddressesBean and its data list replaces the rows.
     */
    public void get_my_address_list() {
        CommonRequest cr = new CommonRequest(getApplicationContext(), new CommonRequest.OnOkAction() {
            @Override
            public void action(JSONObject response, int code, String msg) {
                String res_str = response.toString();
                Gson gson = new Gson();
                MyAddressesBean the_data = gson.fromJson(res_str, MyAddressesBean.class);

                mMyAddressesBean.clear();
                mMyAddressesBean.addAll(the_data.getData());
                rv_adapter.notifyDataSetChanged();
            }
        }, null);
        cr.do_request(ServerApi.api_Address_get_list, null);
    }

    public void network_delete_address(final String address_id) {
        okDroid.post().url(ServerApi.api_Address_delete)
                .addParam("address_id", address_id)
                .tag(this).enqueue(new JsonResHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response != null) {
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    // Code 2 means the session is gone and calls gotologin(true), which clears the
                    // stored user and cookies; code 1 shows the server message as an error; code 0
                    // reloads the list. Any other code does nothing.
                    if (code == 2){
                        gotologin(true);
                    }else if(code == 1){
                        Toast.makeText(AddressMangerActivity.this,"操作错误: "+msg,Toast.LENGTH_SHORT).show();
                    }
                    else if(code == 0){
                        get_my_address_list();
                        Toast.makeText(AddressMangerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e("PAY_GET", "请求结果解析异常");
                    Toast.makeText(AddressMangerActivity.this,"请求结果解析异常", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(int statusCode, String errMsg) {
                Toast.makeText(AddressMangerActivity.this,"请求失败",Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null result from the add screen triggers a reload; a back press there returns
        // no data.
        if (requestCode == 1) {
            if (data !=null) {
                get_my_address_list();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the add screen with data can load the list
        // twice.
        get_my_address_list();
    }
}
