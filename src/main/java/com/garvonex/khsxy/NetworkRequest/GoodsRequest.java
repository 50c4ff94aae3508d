/*
 * Lists the goods in one category. do_request posts the category id to the goods endpoint. On code
 * 0 it parses the whole reply into a GoodsBean, stores it and passes it to the AfterRequest
 * callback. A transport failure shows a toast, while a nonzero code gives neither a callback nor a
 * message.
 */
package com.garvonex.khsxy.NetworkRequest;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvonex.khsxy.ObjectBeans.GoodsBean;
import com.garvonex.khsxy.beans.ServerApi;
import com.google.gson.Gson;
import com.mph.okdroid.response.JsonResHandler;

import org.json.JSONObject;

public class GoodsRequest extends BaseRequest {

    public GoodsRequest( Context mContext , AfterRequest mAfterRequest ){
        this.mContext = mContext;
        this.mAfterRequest = mAfterRequest;
    }

    public GoodsBean resultDataObjects = null;

    /**
     * This overload takes an int, and the no-argument do_request inherited from BaseRequest still
     * posts to the categories endpoint.
     */
    public void do_request(int cate_id){

        // cate_id is sent as its decimal string, so 7 becomes "7" and -1 becomes "-1".
        okDroid.post()
                .url( ServerApi.api_get_goods_by_cateid )
                .tag(this)
                .addParam( "cate_id" , String.valueOf( cate_id ) )
                .enqueue(new JsonResHandler() {
                    @Override
                    public void onSuccess( int i, JSONObject jsonObject) {

                        if( jsonObject != null ){

                            String res_str = jsonObject.toString();
                            if( !TextUtils.isEmpty(res_str) ){
                                // @TODO 异常处理

                                int response_code = jsonObject.optInt("code");
                                // optInt yields 0 for an absent code, so such a reply is parsed as
                                // a success.
                                if( response_code == 0 ){

                                    jsonObject.optJSONArray("data");

                                    Gson gson = new Gson();
                                    resultDataObjects = gson.fromJson( res_str ,  GoodsBean.class );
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
