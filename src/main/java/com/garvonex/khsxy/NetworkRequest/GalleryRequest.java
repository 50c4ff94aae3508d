/*
 * Fetches gallery data for one tag. do_request posts the tag as a form field to the gallery
 * endpoint. On code 0 it parses the whole reply into a GalleryBean, stores it and passes it to the
 * AfterRequest callback. A failure shows a toast, while a nonzero code gives no callback and no
 * message.
 */
package com.garvonex.khsxy.NetworkRequest;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvonex.khsxy.ObjectBeans.GalleryBean;
import com.garvonex.khsxy.beans.ServerApi;
import com.google.gson.Gson;
import com.mph.okdroid.response.JsonResHandler;

import org.json.JSONObject;

public class GalleryRequest extends BaseRequest{

    public GalleryBean resultDataObjects = null;

    public GalleryRequest( Context mContext , AfterRequest mAfterRequest ){
        this.mContext = mContext;
        this.mAfterRequest = mAfterRequest;
    }

    /**
     * This is an overload, not an override, so do_request() with no argument still runs
     * BaseRequest's categories call.
     */
    public void do_request( String tag ){

        // The form field named tag carries the argument. It is separate from .tag(this), which
        // labels the call itself with this request object.
        okDroid.post()
                .addParam("tag", tag)
                .url( ServerApi.api_get_gallerys )
                .tag(this)
                .enqueue(new JsonResHandler() {
                    @Override
                    public void onSuccess( int i, JSONObject jsonObject) {

                        if( jsonObject != null ){

                            String res_str = jsonObject.toString();
                            if( !TextUtils.isEmpty(res_str) ){

                                int response_code = jsonObject.optInt("code");
                                if( response_code == 0 ){

                                    jsonObject.optJSONArray("data");

                                    Gson gson = new Gson();
                                    resultDataObjects = gson.fromJson( res_str ,  GalleryBean.class );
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
