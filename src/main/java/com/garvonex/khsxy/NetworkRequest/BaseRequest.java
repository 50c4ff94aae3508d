/*
 * Base for the request classes. It holds the HTTP client taken from the application object, the
 * context used for toasts and the AfterRequest callback. The client field is initialised on every
 * construction, so the application instance must already exist. Subclasses go through the
 * package-private no-argument constructor and set mContext and mAfterRequest themselves. The
 * no-argument do_request here posts to the categories endpoint and parses a code 0 reply into a
 * CatesBean. Subclasses whose do_request takes parameters only add an overload, so calling
 * do_request() on them still runs this categories call.
 */
package com.garvonex.khsxy.NetworkRequest;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvonex.khsxy.KhsxyApplication;
import com.garvonex.khsxy.ObjectBeans.CatesBean;
import com.garvonex.khsxy.beans.ServerApi;
import com.google.gson.Gson;
import com.mph.okdroid.OkDroid;
import com.mph.okdroid.response.JsonResHandler;

import org.json.JSONObject;

public class BaseRequest {

    /***
     *  请求框架
     */
    public OkDroid okDroid = KhsxyApplication.getInstance().getOkDroid();

    public Context mContext; // 上下文对象
    public AfterRequest mAfterRequest; // 回调对象

    BaseRequest(){ }

    public BaseRequest( Context mContext , AfterRequest mAfterRequest ){
        this.mContext = mContext;
        this.mAfterRequest = mAfterRequest;
    }

    public CatesBean resultDataObjects = null;

    public void do_request(){

        okDroid.post()
                .url( ServerApi.api_get_cates )
                .tag(this)
                .enqueue(new JsonResHandler() {
                    @Override
                    public void onSuccess( int i, JSONObject jsonObject) {

                        if( jsonObject != null ){

                            String res_str = jsonObject.toString();
                            if( !TextUtils.isEmpty(res_str) ){
                                // @TODO 异常处理

                                int response_code = jsonObject.optInt("code");
                                // A missing code reads as 0 here too, while a nonzero code ends
                                // the handler with no callback and no toast.
                                if( response_code == 0 ){

                                    jsonObject.optJSONArray("data");

                                    Gson gson = new Gson();
                                    // Gson reads the whole reply, not just data, so CatesBean is
                                    // filled from the top-level keys. action then receives the
                                    // same object that getResult returns.
                                    resultDataObjects = gson.fromJson( res_str ,  CatesBean.class );
                                    mAfterRequest.action(resultDataObjects);

                                }

                            }

                        }

                    }

                    @Override
                    public void onFailed(int i, String s) {

                        Toast.makeText( mContext , "请求失败" , Toast.LENGTH_LONG ).show();

                    }
                });

    }

    public CatesBean getResult(){
        return resultDataObjects;
    }

}
