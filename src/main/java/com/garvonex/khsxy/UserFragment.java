/*
 * Builds the user tab: a login area, a seven-row function list, a five-cell order-status grid and
 * a two-cell wallet grid, all looked up in the host activity's view tree. onActivityCreated wires
 * these in a fixed order, and onResume posts a wallet request whose reply fills the balance and
 * coupon cells. Login state comes from stored values and from LoginMessageEvent posts received
 * through EventBus. The subscription is opened in onCreate and closed in onDestroy. Logout calls
 * the server first and then clears the stored user id and phone, the cookie jar and the login
 * area.
 */
package com.garvonex.khsxy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garvonex.khsxy.Tools.CommonTools;
import com.garvonex.khsxy.beans.ServerApi;
import com.garvonex.khsxy.events.LoginMessageEvent;
import com.mph.okdroid.OkDroid;
import com.mph.okdroid.response.JsonResHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Use the {@link UserFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UserFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Row order matters: the list click switch picks an action by position, so index 0 (wallet)
     * through 6 (logout) must stay in step with that switch.
     */
    private static final String[] funcs_name = {"我的钱包", "我的发票", "我的地址", "邀请好友", "联系客服", "检查更新", "退出登录"};
    /**
     * Parallel to funcs_name, so both arrays must keep the same length and order, because
     * setUserFuncs indexes them together.
     */
    private static final int[] funcs_icon = {R.drawable.icon_wallet, R.drawable.icon_my_invoice, R.drawable.icon_my_address,
            R.drawable.icon_invite, R.drawable.icon_contact, R.drawable.icon_update,
            R.drawable.icon_exit};

    private String mParam1;
    private String mParam2;

    /**
     * Filled by setUserFuncs, which clears it first, so each call leaves the seven rows once.
     */
    ArrayList<Map<String,Object>> funcs_mData = new ArrayList<>();


    public UserFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment UserFragment.
     */
    public static UserFragment newInstance(String param1, String param2) {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private SharedPreferences msp;

    private TextView tv_user_phone, tv_quick_charge_btn;

    private Button b_login;

    private View v_userinfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Paired with the unregister in onDestroy; without it onShowMessageEvent never receives
        // login or session-expiry events.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because the setters after it read tv_user_phone, v_userinfo
        // and b_login, which it assigns.
        initViews();
        setLoginView();
        setUserFuncs();
        setOrderTags();
        setUserValues();
    }

    public void initViews() {
        tv_user_phone = (TextView) getActivity().findViewById(R.id.tv_user_phone);
        tv_quick_charge_btn = (TextView) getActivity().findViewById(R.id.quick_charge_btn);
        v_userinfo = getActivity().findViewById(R.id.user_info);

        b_login = (Button) getActivity().findViewById(R.id.login_btn);
        b_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });

        tv_quick_charge_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ChargeWalletActivity.class));
            }
        });
    }


    /**
     * Chooses the login area from userIsLoggedin(): the phone text and user panel when it is true,
     * otherwise only the login button.
     */
    public void setLoginView() {
       if(userIsLoggedin()) {
           tv_user_phone.setText(getSP("user_phone"));
           v_userinfo.setVisibility(View.VISIBLE);
           b_login.setVisibility(View.INVISIBLE);

       } else {
           v_userinfo.setVisibility(View.INVISIBLE);
           b_login.setVisibility(View.VISIBLE);
       }
    }

    /**
     * Same view switch as setLoginView, but driven by the caller's flag, so event handlers and
     * logout can flip the view without rereading login state.
     */
    public void toggleLoginView(boolean login_status) {
        if(login_status) {
            tv_user_phone.setText(getSP("user_phone"));
            v_userinfo.setVisibility(View.VISIBLE);
            b_login.setVisibility(View.INVISIBLE);

        } else {
            v_userinfo.setVisibility(View.INVISIBLE);
            b_login.setVisibility(View.VISIBLE);
        }
    }



    public void setUserFuncs() {
        ListView lv = (ListView) getActivity().findViewById(R.id.user_func_list);
        // Without this clear, a second call would append another seven rows to the shared list.
        funcs_mData.clear();
        for(int i=0; i< funcs_name.length; i++ ) {
            Map<String,Object> item = new HashMap<>();
            item.put("image", funcs_icon[i]);
            item.put("title", funcs_name[i]);
            funcs_mData.add(item);
        }

        final SimpleAdapter adapter = new SimpleAdapter(getContext(), funcs_mData,
                R.layout.user_func_item, new String[]{"image", "title"}, new int[] {R.id.image, R.id.title});

        lv.setAdapter(adapter);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow funcs_name order; for example, a tap on row 6 ("退出登录") runs
                // do_logout.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), WalletActivity.class));
                        break;
                    case 1:
                        gotoWeb("我的发票", ServerApi.invoice);
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), AddressMangerActivity.class));
                        break;
                    case 3:
                        // The invite page gets the stored user id as a query value; with id "42"
                        // the URL ends in "?user_id=42".
                        gotoWeb("邀请好友", ServerApi.invite + "?user_id=" + getSP("user_id"));
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), ContactCsActivity.class));
                        break;
                    case 5:
                        new CommonTools(getActivity()).checkupdate(false);
                        break;
                    case 6:
                        do_logout();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    public MyGridView gview;

    private SimpleAdapter sim_adapter;

    private List<Map<String,Object>> data_list;
    /**
     * Parallel to iconName; grid position p opens the orders page with tab p+1.
     */
    private int[] icon = { R.drawable.ic_order_0, R.drawable.ic_order_1, R.drawable.ic_washing,
            R.drawable.ic_order_2, R.drawable.ic_order_4};
    private String[] iconName = {"全部订单", "待取衣", "清洗中", "待送衣", "待评价"};

    public void setOrderTags() {
        gview_funcs = (MyGridView) getActivity().findViewById(R.id.order_tags);
        //新建列表
        data_list = new ArrayList<>();
        // getData appends to the new list created just above, so this call yields exactly five
        // cells.
        getData();
        //新建适配器
        String [] from={"image","text"};
        int [] to={R.id.image,R.id.text};
        sim_adapter = new SimpleAdapter(getContext(), data_list,
                R.layout.user_order_funcs_item, from, to);
        //配置适配器
        gview_funcs.setAdapter(sim_adapter);

        gview_funcs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //项目点击监听
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each position opens the same orders page with a tab number one higher than the
                // position; position 2 ("清洗中") gives "?tab=3".
                switch (position) {
                    case 0:
                        gotoWeb("我的订单", ServerApi.page_my_orders + "?tab=1");
                        break;
                    case 1:
                        gotoWeb("我的订单", ServerApi.page_my_orders + "?tab=2");
                        break;
                    case 2:
                        gotoWeb("我的订单", ServerApi.page_my_orders + "?tab=3");
                        break;
                    case 3:
                        gotoWeb("我的订单", ServerApi.page_my_orders + "?tab=4");
                        break;
                    case 4:
                        gotoWeb("我的订单", ServerApi.page_my_orders + "?tab=5");
                        break;
                    default:
                        break;
                }


            }
        });
    }

    /**
     * Appends one map per icon to data_list and returns that same list, so data_list must be
     * non-null first, as setOrderTags ensures.
     */
    public List<Map<String, Object>> getData() {
        //icon和iconName的长度是相同的，这里任选其一都可以
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }

        return data_list;
    }

    private MyGridView gview_funcs;

    /**
     * The local data_list and sim_adapter hide the fields of the same names, so this grid never
     * touches the order grid's data.
     */
    public void setUserValues() {
        gview = (MyGridView) getActivity().findViewById(R.id.user_values);

        //新建列表
        List<Map<String,Object>> data_list = new ArrayList<>();
        // Placeholder text shown until getWalletInfo's reply is written in by setWalletInfo.
        String [] gv_values = {"0元", "0张"};
        String [] iconName = {"钱包余额", "优惠券"};
        for(int i=0; i<gv_values.length; i++) {
            Map<String, Object> map = new HashMap<>();
            // The key "image" holds a string here; it is bound to R.id.image, the same TextView
            // that setWalletInfo later overwrites.
            map.put("image", gv_values[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }

        String [] from={"image","text"};
        int [] to={R.id.image,R.id.text};
        SimpleAdapter sim_adapter = new SimpleAdapter(getContext(), data_list,
                R.layout.user_values_item, from, to);
        //配置适配器
        gview.setAdapter(sim_adapter);

        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //项目点击监听
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), WalletActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), CouponActivity.class));
                        break;
                    default:
                        break;
                }


            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the balance and coupon cells are refetched each time the tab
        // comes back, for example after leaving the wallet screen.
        getWalletInfo();
    }

    // 在MainThread中响应LoginMessageEvent事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(LoginMessageEvent messageEvent) {
        String msg = messageEvent.getMessage();
        Log.i("KHSXYMessage", "Message from SecondActivity:" + msg);
        // Only "ok" and "session_expire" change the view; any other message is just logged.
        if (msg.equals("ok")) {
            toggleLoginView(true);

        } else if (msg.equals("session_expire")) {
            toggleLoginView(false);
        }
    }



    /**
     * Posts to the wallet endpoint tagged with this fragment and reads data.balance and
     * data.coupon_count from the JSON reply.
     */
    public void getWalletInfo() {
        OkDroid okDroid = KhsxyApplication.getInstance().getOkDroid();

        okDroid.post()
                .url(ServerApi.api_getMyWalletInfo)
                .tag(this)
                .enqueue(new JsonResHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {


                        // 先拿到String格式的数据
                        String res_str = response.toString();

                        Log.e("khsxywallet", res_str);

                        JSONObject json = null;
                        // The reply is turned back into a string and parsed again; the branch only
                        // skips an empty string.
                        if(!TextUtils.isEmpty(res_str)) {
                            try {
                                json = new JSONObject(res_str);
                                if(json != null) {
                                    // If "data" is absent, optJSONObject returns null and the next
                                    // line throws; that exception and any missing-key
                                    // JSONException both end in the catch, which logs and toasts
                                    // the message.
                                    JSONObject data = json.optJSONObject("data");
                                    String balance = data.getString("balance");
                                    String coupon_count = data.getString("coupon_count");
                                    setWalletInfo(balance, coupon_count);

                                }
                            } catch (Exception e1) {
                                Log.e("PAY_GET", "异常：" + e1.getMessage());
                                Toast.makeText(KhsxyApplication.getInstance(), "异常：" + e1.getMessage(), Toast.LENGTH_SHORT).show();

                            }

                        }


                    }

                    @Override
                    public void onFailed(int statusCode, String errMsg) {
                        Toast.makeText(KhsxyApplication.getInstance(),"请求失败", Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Local state is cleared only after the server replies with a non-empty body; on failure the
     * user stays logged in and only a toast is shown.
     */
    public void do_logout() {
        OkDroid okDroid = KhsxyApplication.getInstance().getOkDroid();

        okDroid.post()
                .url(ServerApi.api_logout)
                .tag(this)
                .enqueue(new JsonResHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {


                        // 先拿到String格式的数据
                        String res_str = response.toString();

                        if(!TextUtils.isEmpty(res_str)) {
                            local_logout();
                        }


                    }

                    @Override
                    public void onFailed(int statusCode, String errMsg) {
                        Toast.makeText(KhsxyApplication.getInstance(),"请求失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Writes empty strings for the stored id and phone and clears the cookie jar, then shows the
     * logged-out view.
     */
    public void local_logout() {
        setSP("user_id", "");
        setSP("user_phone", "");
        KhsxyApplication.getInstance().cookieJar.clear();
        toggleLoginView(false);

        Toast.makeText(KhsxyApplication.getInstance(),"退出成功", Toast.LENGTH_LONG).show();
    }



    /**
     * Child 0 is the balance cell and child 1 the coupon cell, in the order that setUserValues
     * builds them.
     */
    public void setWalletInfo(String balance, String coupon_count) {
        ((TextView)gview.getChildAt(0).findViewById(R.id.image)).setText(balance);
        ((TextView)gview.getChildAt(1).findViewById(R.id.image)).setText(coupon_count);
    }


}
