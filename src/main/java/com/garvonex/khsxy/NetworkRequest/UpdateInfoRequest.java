/*
 * Checks for an app update. do_request overrides the base no-argument call and posts with no
 * fields to the update-check endpoint. On code 0 it parses the whole reply into an updateinfoBean,
 * stores it and passes it to the AfterRequest callback. A transport failure shows a toast, and a
 * nonzero code gives no callback.
 */
package com.garvonex.khsxy.NetworkRequest;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvonex.khsxy.ObjectBeans.updateinfoBean;
import com.garvonex.khsxy.beans.ServerApi;
import com.google.gson.Gson;
import com.mph.okdroid.response.JsonResHandler;

import org.json.JSONObject;

public class UpdateInfoRequest extends BaseRequest {

    public UpdateInfoRequest(Context mContext , AfterRequest mAfterRequest){
        this.mContext = mContext;
        this.mAfterRequest = mAfterRequest;
    }

    public updateinfoBean resultDataObjects = null;
    /**
     * Because this is an override, it also runs when the object is held as a BaseRequest and
     * do_request() is called.
     */
    @Override
    public void do_request(){

        okDroid.post()
                .url( ServerApi.api_checkupdate )
                .tag(this)
                .enqueue(new JsonResHandler() {
                    @Override
                    public void onSuccess( int i, JSONObject jsonObject) {

                        if( jsonObject != null ){

                            String res_str = jsonObject.toString();

                            if( !TextUtils.isEmpty(res_str) ){

                                int response_code = jsonObject.optInt("code");
                                // An absent code reads as 0 through optInt, so such a reply is
                                // parsed and delivered.
                                if( response_code == 0 ){

                                    jsonObject.optJSONArray("data");

                                    Gson gson = new Gson();
                                    resultDataObjects = gson.fromJson( res_str ,  updateinfoBean.class );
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

}
