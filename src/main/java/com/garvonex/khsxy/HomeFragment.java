/*
 * Builds the home screen once the host activity exists: it wires the top buttons and fills a fixed
 * three-cell function grid, requests the category grid, and asks CommonTools for an update check.
 * It then requests two galleries, slides and activities. Each network reply fills a view found
 * through the activity's findViewById, and replies are ignored once the fragment has no activity.
 * Gallery data lives in static lists shared by every instance, and the click listeners read those
 * lists by position at click time. The views therefore show the contents of the latest reply.
 */
package com.garvonex.khsxy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garvonex.khsxy.NetworkRequest.AfterRequest;
import com.garvonex.khsxy.NetworkRequest.CatesRequest;
import com.garvonex.khsxy.NetworkRequest.GalleryRequest;
import com.garvonex.khsxy.ObjectBeans.CatesBean;
import com.garvonex.khsxy.ObjectBeans.GalleryBean;
import com.garvonex.khsxy.Tools.CommonTools;
import com.garvonex.khsxy.Tools.GlideImageLoader;
import com.garvonex.khsxy.adapter.ActsAdapter;
import com.garvonex.khsxy.adapter.HomeCatesAdapter;
import com.garvonex.khsxy.beans.ServerApi;
import com.garvonex.khsxy.view.MyListView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Replaced wholesale by each slides reply; the banner click listener indexes it by position,
     * so its order must match slide_images.
     */
    public static List<GalleryBean.DataBean> slides = new ArrayList<GalleryBean.DataBean>();
    /**
     * Rebuilt from slides in showBanners, holding one image URL per slide at the same index.
     */
    public static List<String> slide_images = new ArrayList<String>();
    /**
     * Pointed at the latest activities reply; item clicks in showActs read it by list position.
     */
    public static List<GalleryBean.DataBean> acts = new ArrayList<GalleryBean.DataBean>();

    public ActsAdapter mActsAdapter;
    public MyListView mActsList;

    private String mParam1;
    private String mParam2;

    private MyGridView gview;
    Banner banner;
    List<Integer> list;

    private MyGridView funcs_gview;
    private List<Map<String, Object>> funcs_data_list;
    private SimpleAdapter funcs_sim_adapter;

    /**
     * Parallel to funcs_iconName: getFuncsData reads both with the same index, so the two arrays
     * must have equal length, and the switch in setFuncs maps positions 0 to 2 in this same order.
     */
    private int[] funcs_icon = {R.drawable.ic_intro, R.drawable.ic_map,
            R.drawable.ic_invite};
    private String[] funcs_iconName = {"服务介绍", "服务范围","邀请好友"};


    private TextView tv_shopping_cart_btn;

    public HomeFragment() {
        // Required empty public constructor
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments bundle so they survive the fragment being
        // re-created; onCreate reads them back.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is made with the plain constructor; both parameters
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because every view is looked up through the
        // activity's findViewById, which needs the layout attached to the activity.
        initView();
        setCates();
        setFuncs();
        CommonTools ct = new CommonTools(getActivity());
        ct.checkupdate(true);
        getSlides();  // 轮播
        getActs();    // 图文活动
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void getSlides(){
        GalleryRequest sliderRequest = new GalleryRequest(getContext(), new AfterRequest<GalleryBean>() {
            @Override
            public void action(GalleryBean data) {
                // Assigned before showBanners so both the image list and the click listener read
                // the new slides.
                slides = data.getData();
                showBanners();
            }
        });
        sliderRequest.do_request("userapp_home_slides");
    }

    public void getActs(){
        GalleryRequest actsRequest = new GalleryRequest(getContext(), new AfterRequest<GalleryBean>() {
            @Override
            public void action(GalleryBean data) {
                // The old list is emptied, then the field points at the reply's list, which the
                // adapter in showActs is built on.
                acts.clear();
                acts = data.getData();
                showActs();
            }
        });
        actsRequest.do_request("userapp_home_acts");
    }

    public void showActs(){
        // A reply that comes after the fragment has left its activity has nothing to fill.
        if (getActivity() == null) return;
        // The list view and its adapter are rebuilt on every reply; the height helper is called
        // after setAdapter so it gets the list with its new adapter.
        mActsList = (MyListView) getActivity().findViewById(R.id.acts);
        mActsAdapter = new ActsAdapter(getActivity(), acts);
        mActsList.setAdapter(mActsAdapter);
        CommonTools ct = new CommonTools(getActivity());
        ct.setListViewHeight(mActsList);
        mActsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                GalleryBean.DataBean item = acts.get(position);
                String link = item.getLink();
                // A link of "0" means the item has no page, so tapping it does nothing; any other
                // link opens gotoWeb with the item's title.
                if(!link.equals("0"))
                    gotoWeb(item.getTitle(), link);
            }
        });
    }

    public void showBanners(){
        if (getActivity() == null) return;
        // Cleared first so a repeated reply does not append: two replies of 3 slides each leave 3
        // URLs, not 6.
        slide_images.clear();
        for(int i=0; i<slides.size(); i++){
            slide_images.add(slides.get(i).getImage_fullurl());
        }
        Log.i("KHSXY",slide_images.toString());
        // Gets the same Banner on every call; its loader, images, delay and listener are all set
        // before start.
        banner = (Banner) getActivity().findViewById(R.id.banner);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片资源
        banner.setImages(slide_images);
        //设置轮播时间
        banner.setDelayTime(5000);
        // The position is used directly as an index into slides, which matches slide_images built
        // above.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                String link = slides.get(position).getLink();
                String title = slides.get(position).getTitle();
                if(!link.equals("0"))
                    gotoWeb(title, link);
            }
        });
        banner.start();
    }

    public void initView(){
        // No null check on the activity here, because this only runs from onActivityCreated, while
        // the fragment is attached.
        tv_shopping_cart_btn = (TextView) getActivity().findViewById(R.id.shopping_cart_btn);
        tv_shopping_cart_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), GoodsActivity.class));
            }
        });
        // Both this button and the shopping cart button open GoodsActivity with no extras.
        TextView tv_put_order = (TextView) getActivity().findViewById(R.id.put_order_btn);
        TextView tv_cooperate_btn = (TextView) getActivity().findViewById(R.id.cooperate_btn);
        tv_put_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), GoodsActivity.class));
            }
        });
        tv_cooperate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoWeb("我要合作", ServerApi.cooperate_rules);
            }
        });

    }

    /**
     * Shows three local drawables instead of server images, and every click opens the same page
     * whatever the position.
     */
    public void setBanner(){
        list = new ArrayList<Integer>();
        list.add(R.drawable.banner3);
        list.add(R.drawable.banner2);
        list.add(R.drawable.banner1);
        banner = (Banner) getActivity().findViewById(R.id.banner);
        //设置图片加载器
        banner.setImages(list).setImageLoader(new GlideImageLoader());
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                gotoWeb("活动内容", ServerApi.promot_activity);
            }
        });
        //开始执行
        banner.start();

    }

    public void setCates(){
        // The grid is looked up before the request starts, and the callback uses that reference.
        // The callback's own activity check covers replies that come after detach.
        gview = (MyGridView)getActivity().findViewById(R.id.cates);
        CatesRequest msr = new CatesRequest(getActivity(), new AfterRequest<CatesBean>() {
            @Override
            public void action(CatesBean data) {
                if (getActivity() == null) return;
                gview.setAdapter(new HomeCatesAdapter(getActivity(), data.getData()));
                gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent in = new Intent();
                        in.setClass(getActivity(), GoodsActivity.class);
                        // Passes the tapped cell's position to GoodsActivity as the "tab_position"
                        // extra.
                        in.putExtra("tab_position",position);
                        startActivity(in);
                    }
                });
            }
        });
        msr.do_request();
    }


    public void setFuncs(){
        funcs_gview = (MyGridView)getActivity().findViewById(R.id.funcs);
        // A fresh list on each call, because getFuncsData appends to this field; reusing the old
        // list would double the cells.
        funcs_data_list = new ArrayList<Map<String, Object>>();
        //获取数据
        getFuncsData();
        //新建适配器
        String [] from ={"image","text"};
        // Each map's "image" value is bound to R.id.image and its "text" value to R.id.text in
        // home_func_item.
        int [] to = {R.id.image,R.id.text};
        funcs_sim_adapter = new SimpleAdapter(getContext(), funcs_data_list, R.layout.home_func_item, from, to);
        //配置适配器
        funcs_gview.setAdapter(funcs_sim_adapter);
        funcs_gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position){
                    case 0:
                        gotoWeb("服务介绍", ServerApi.about_service);
                        break;
                    case 1:
                        gotoWeb("服务范围", ServerApi.service_area);
                        break;
                    case 2:
                        // The invite page gets a user_id query parameter taken from
                        // getSP("user_id").
                        gotoWeb("邀请好友", ServerApi.invite+"?user_id="+getSP("user_id"));
                        break;
                }
            }
        });
    }

    /**
     * Appends one map per icon to funcs_data_list and returns that same list. With three icons,
     * calling it twice without a reset gives six cells.
     */
    public List<Map<String, Object>> getFuncsData() {

        for (int i = 0; i < funcs_icon.length; i++) {
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("image", funcs_icon[i]);//添加图像资源的ID
            map.put("text", funcs_iconName[i]);//按序号做ItemText
            funcs_data_list.add(map);
        }
        return funcs_data_list;
    }

}
