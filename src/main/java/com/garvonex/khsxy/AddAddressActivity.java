/*
 * Collects a new delivery address and posts it to the server. onCreate sets up the city picker,
 * binds the views and fills the region label from the default province, city and district names.
 * Tapping the label or its arrow reopens the picker at the current names and writes the choice
 * back into those fields. Save checks the four text fields, builds the request map from the views
 * and the stored title, and after a successful response returns a summary to the caller with
 * result code 1 and closes.
 */
package com.garvonex.khsxy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garvonex.khsxy.NetworkRequest.AddAddressRequest;
import com.garvonex.khsxy.NetworkRequest.AfterRequest;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends BackBaseActivity implements View.OnClickListener {

    /**
     * Title used in the summary line; getRequestMap sends "male" for 先生 and "female" for anything
     * else, so this default sends "female".
     */
    private String sex="女士";
    private EditText etname;
    private Button btnsave;
    /**
     * Replaced in initdata by pname+cname+dname before the label is set; with the defaults that
     * gives 北京北京丰台区.
     */
    private String pcd="北京市丰台区";
    /**
     * Province, city and district names that seed the picker config and are rebuilt into pcd after
     * each selection.
     */
    private String pname="北京";
    private String cname="北京";
    private String dname="丰台区";
    private TextView tvsz;
    private ImageView ivxjt;
    private EditText etmenpai;
    private EditText etdasha;
    private EditText etqu;
    private EditText etphone;
    private RadioGroup rg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        func_close_this(R.id.header_back);
        setTheTitle(R.id.header_title,"添加地址");

        // The picker singleton is set up with this activity here, before onClick configures and
        // shows it.
        CityPickerView.getInstance().init(this);

        initdata();
        addlisttenrer();

    }

    private void initdata() {
        ivxjt = ((ImageView)findViewById(R.id.iv));
        tvsz = ((TextView)findViewById(R.id.tvsz));
        etdasha = ((EditText)findViewById(R.id.etdasha));
        etmenpai = ((EditText)findViewById(R.id.etmenpai));
        etname = ((EditText)findViewById(R.id.etname));
        etphone = ((EditText)findViewById(R.id.etphone));
        rg = ((RadioGroup)findViewById(R.id.rg));
        btnsave = ((Button)findViewById(R.id.btnsave));
        pcd = pname+cname+dname;
        tvsz.setText(pcd);
    }

    private void addlisttenrer() {
        ivxjt.setOnClickListener(this);
        tvsz.setOnClickListener(this);
        btnsave.setOnClickListener(this);
        // Any checked id other than R.id.man, including -1 when the group is cleared, sets the
        // title back to 女士.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                if (i ==R.id.man){
                    sex = "先生";
                }else {
                    sex = "女士";
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.tvsz:
            case R.id.iv:
                // The config is rebuilt on every tap, so the picker opens at the last chosen
                // province, city and district.
                set_citypicker();
                // The listener is set again on each tap; picking 上海, 上海, 浦东新区 rebuilds pcd as
                // 上海上海浦东新区, which is toasted and shown in the label.
                CityPickerView.getInstance().setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        // A null part leaves that name as it was, and the other parts still
                        // update.
                        if (province != null) {
                            pname = province.getName();
                        }
                        if (city != null) {
                            cname = city.getName();
                        }
                        if (district != null) {
                            dname = district.getName();
                        }
                        pcd = pname+cname+dname;
                        Toast.makeText(AddAddressActivity.this,pcd,Toast.LENGTH_SHORT).show();
                        tvsz.setText(pcd);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                CityPickerView.getInstance().showCityPicker(this);
                break;

            case R.id.btnsave:
                do_add_action();
                break;
        }



    }
    public void set_citypicker(){
        CityConfig config = new CityConfig.Builder(this)
                .title("选择地址")
                .province(pname)
                .city(cname)
                .district(dname)
                .build();
        CityPickerView.getInstance().setConfig(config);
    }

    public void do_add_action() {
        String name = etname.getText().toString();
        // The city is not checked below, because initdata already filled tvsz.
        String menpai = etmenpai.getText().toString();
        String dasha = etdasha.getText().toString();
        String phone = etphone.getText().toString();
        // Only exact empty strings are rejected; a field holding only spaces passes and is sent as
        // typed.
        if ("".equals(name)||"".equals(menpai)||"".equals(dasha) || "".equals(phone)){
            Toast.makeText(this,"请完善基本信息",Toast.LENGTH_SHORT).show();
            return;
        }

        request_add_address();

    }
    /**
     * Reads the views at send time: the region label goes under city, etdasha text under district
     * and etmenpai text under detail.
     */
    public Map<String,String> getRequestMap() {
        Map<String,String> params = new HashMap<>();

        String name = etname.getText().toString();
        String city = tvsz.getText().toString();
        String menpai = etmenpai.getText().toString();
        String dasha = etdasha.getText().toString();
        String phone = etphone.getText().toString();
        String sex_txt;
        if ("先生".equals(sex)) {
            sex_txt = "male";
        } else {
            sex_txt = "female";
        }


        // user_id comes from shared preferences and is an empty string when none is stored.
        params.put("user_id", getSP("user_id"));
        params.put("city", city);
        params.put("district", dasha);
        params.put("detail", menpai);
        params.put("phone", phone);
        params.put("realname", name);
        params.put("sex", sex_txt);

        return params;
    }

    /**
     * Builds the two display lines for the caller; name Wang, title 先生, phone 123 gives "Wang(先生)
     * 123", and label 北京北京丰台区 with etdasha "A" and etmenpai "B" gives "北京北京丰台区 AB".
     */
    public void backResult(String address_id) {
        String name = etname.getText().toString();
        String city = tvsz.getText().toString();
        String menpai = etmenpai.getText().toString();
        String dasha = etdasha.getText().toString();
        String phone = etphone.getText().toString();

        String str1 = name+"("+sex+")        "+phone;
        String str2 = city+" "+dasha+menpai;
        Intent mIntent = new Intent();
        mIntent.putExtra("change1", str1);
        mIntent.putExtra("change2", str2);
        mIntent.putExtra("address_id", address_id);
        // Result code 1 is set before finish runs in the success callback, so the caller receives
        // it; AddressMangerActivity reloads its list when it gets a non-null result for request
        // code 1.
        setResult(1, mIntent);
    }

    public void request_add_address() {
        // The callback runs only when the request reports success; the response data is turned
        // into a string and passed on as the new address id.
        AddAddressRequest aar = new AddAddressRequest(getApplicationContext(),new AfterRequest<Object>() {
            @Override
            public void action(Object data) {
                Toast.makeText(AddAddressActivity.this,"添加地址成功",Toast.LENGTH_SHORT).show();
                backResult(data.toString());
                finish();
            }
        });
        // The map is built when the request is sent, so later edits to the fields do not change
        // what was posted.
        Map<String, String> params = getRequestMap();
        aar.do_request(params);

    }
}
