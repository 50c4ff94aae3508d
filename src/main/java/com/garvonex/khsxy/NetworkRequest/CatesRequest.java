/*
 * Fetches the category list. do_request overrides BaseRequest's version and posts to the same
 * categories endpoint with no fields. On code 0 it parses the whole reply into a CatesBean, stores
 * it and passes it to the AfterRequest callback. A network failure shows a toast, and a nonzero
 * code does nothing.
 */
package com.garvonex.khsxy.NetworkRequest;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvonex.khsxy.ObjectBeans.CatesBean;
import com.garvonex.khsxy.beans.ServerApi;
import com.google.gson.Gson;
import com.mph.okdroid.response.JsonResHandler;

import org.json.JSONObject;

public class CatesRequest extends BaseRequest {

    public CatesRequest(Context mContext , AfterRequest mAfterRequest){
        this.mContext = mContext;
        this.mAfterRequest = mAfterRequest;
    }

    /**
     * This field hides BaseRequest's field of the same name, and getResult is overridden below so
     * callers read this one. It stays null until a code 0 reply has been parsed.
     */
    public CatesBean resultDataObjects = null;

    @Override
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
                                // optInt gives 0 when code is absent, so such a reply is parsed
                                // and delivered as a success.
                                if( response_code == 0 ){

                                    jsonObject.optJSONArray("data");

                                    Gson gson = new Gson();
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

    @Override
    public CatesBean getResult(){
        return resultDataObjects;
    }

}
