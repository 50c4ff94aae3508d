/*
 * Places an order. do_request posts a caller-built map of form fields to the order-add endpoint
 * and logs the reply. On success it passes the raw reply text to the AfterRequest callback instead
 * of a parsed bean. A nonzero code shows the server's msg after an order-failed prefix, and a
 * transport failure shows a generic toast.
 */
package com.garvonex.khsxy.NetworkRequest;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garvonex.khsxy.ObjectBeans.CatesBean;
import com.garvonex.khsxy.beans.ServerApi;
import com.mph.okdroid.response.JsonResHandler;

import java.util.Map;

import org.json.JSONObject;

public class PutOrderRequest extends BaseRequest {

    public PutOrderRequest(Context mContext, AfterRequest mAfterRequest) {
        this.mContext = mContext;
        this.mAfterRequest = mAfterRequest;
    }

    public CatesBean resultDataObjects = null;

    public void do_request( Map<String , String> params ) {

        okDroid.post()
                .url( ServerApi.api_order_add )
                .params( params )
                .tag(this)
                .enqueue( new JsonResHandler() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {

                        if( jsonObject != null ){

                            String res_str = jsonObject.toString();

                            Log.i( "KHSXY" , res_str );

                            if( ! TextUtils.isEmpty( res_str ) ){

                                int response_code = jsonObject.optInt("code");

                                // A missing code reads as 0 and counts as success. Other codes show
                                // the server's msg.
                                if( response_code == 0 ){

                                    // The callback receives the JSON string built by toString, so
                                    // the caller must parse it. For example, a reply
                                    // {"code":0,"data":{...}} arrives as that text.
                                    mAfterRequest.action(res_str);

                                }else{

                                    // For example, {"code":1,"msg":"stock"} shows "下单失败 stock".
                                    Toast.makeText( mContext , "下单失败 "+ jsonObject.optString("msg") , Toast.LENGTH_LONG ).show();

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
