/*
 * Posts a caller-built map of form fields to the add-address endpoint and hands the new address
 * id, as a string, to the AfterRequest callback. The constructor stores the context and the
 * callback, and do_request enqueues the call. The handler runs later: on code 0 it calls action,
 * and on any other code it shows a toast with the server's msg. A transport failure shows a
 * generic toast.
 */
package com.garvonex.khsxy.NetworkRequest;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garvonex.khsxy.beans.ServerApi;
import com.mph.okdroid.response.JsonResHandler;

import java.util.Map;

import org.json.JSONObject;

public class AddAddressRequest extends BaseRequest {

    public AddAddressRequest(Context mContext , AfterRequest mAfterRequest){
        this.mContext = mContext;
        this.mAfterRequest = mAfterRequest;
    }

    public Object resultDataObjects = null;

    public void do_request( Map<String , String> params ){

        okDroid.post()
                .url( ServerApi.api_Address_add )
                .params( params )
                .tag(this)
                .enqueue( new JsonResHandler() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {

                        if( jsonObject != null ){

                            String res_str = jsonObject.toString();

                            Log.i( "KHSXY" , res_str );

                            if( ! TextUtils.isEmpty( res_str ) ){

                                // optInt yields 0 when code is missing or is not a number, so such
                                // a reply is treated as success.
                                int response_code = jsonObject.optInt("code");
                                String response_msg = jsonObject.optString("msg");


                                if( response_code == 0 ){

                                    JSONObject response_data = jsonObject.optJSONObject("data");

                                    // If data is missing, the id is an empty string, and optString
                                    // also gives an empty string for a missing address_id. For
                                    // example, {"code":0,"data":{"address_id":"15"}} passes "15"
                                    // to action.
                                    String address_id = response_data == null ? "" : response_data.optString("address_id");

                                    mAfterRequest.action(address_id);

                                    Log.i( "KHSXY" , res_str );

                                }else{

                                    Toast.makeText( mContext , "添加地址失败 "+ response_msg , Toast.LENGTH_LONG ).show();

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
