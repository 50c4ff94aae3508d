/*
 * Requests an SMS code for a phone number. do_request posts mobile to the SMS endpoint and logs
 * the reply. On success it parses the reply into a generic Gson object and passes that to the
 * AfterRequest callback. A nonzero code shows the server's msg after a send-failed prefix, and a
 * transport failure shows a generic toast.
 */
package com.garvonex.khsxy.NetworkRequest;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garvonex.khsxy.beans.ServerApi;
import com.google.gson.Gson;
import com.mph.okdroid.response.JsonResHandler;

import org.json.JSONObject;

public class SendSmsRequest extends BaseRequest {

    public SendSmsRequest(Context mContext , AfterRequest mAfterRequest){
        this.mContext = mContext;
        this.mAfterRequest = mAfterRequest;
    }

    /**
     * This field is typed Object because the reply is parsed without a bean class. It hides
     * BaseRequest's field of the same name.
     */
    public Object resultDataObjects = null;

    public void do_request( String mobile ){

        okDroid.post()
                .url( ServerApi.api_sendsms )
                .addParam( "mobile", mobile )
                .tag(this)
                .enqueue( new JsonResHandler() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {

                        if( jsonObject != null ){

                            String res_str = jsonObject.toString();

                            Log.i( "KHSXY" , res_str );

                            if( ! TextUtils.isEmpty( res_str ) ){

                                int response_code = jsonObject.optInt("code");
                                // A missing code reads as 0 and counts as success. A nonzero code
                                // shows the server's msg and gives no callback.
                                if( response_code == 0 ){

                                    jsonObject.optJSONArray("data");

                                    Gson gson = new Gson();
                                    // With Object.class, Gson builds a map for the JSON object and
                                    // a Double for each number. A code of 0 therefore reads back
                                    // as 0.0, and nested data becomes nested maps and lists.
                                    resultDataObjects = gson.fromJson( res_str , Object.class);

                                    mAfterRequest.action(resultDataObjects);
                                }else{
                                    Toast.makeText( mContext , "发送失败 "+ jsonObject.optString("msg") , Toast.LENGTH_LONG ).show();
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
