/*
 * Loads one order's detail. do_request posts order_id to the order-detail endpoint, parses a
 * successful reply into an OrderDetailBean and hands it to the AfterRequest callback. Unlike most
 * of its siblings, it also shows the server's msg on a nonzero code, and a transport failure shows
 * a generic toast. The field stores the last parsed bean.
 */
package com.garvonex.khsxy.NetworkRequest;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvonex.khsxy.ObjectBeans.OrderDetailBean;
import com.garvonex.khsxy.beans.ServerApi;
import com.google.gson.Gson;
import com.mph.okdroid.response.JsonResHandler;

import org.json.JSONObject;

public class GetOrderDetailRequest extends BaseRequest {

    public GetOrderDetailRequest(Context mContext , AfterRequest mAfterRequest){
        this.mContext = mContext;
        this.mAfterRequest = mAfterRequest;
    }

    /**
     * This field hides BaseRequest's field of the same name, and the inherited getResult reads the
     * base one.
     */
    public OrderDetailBean resultDataObjects = null;

    public void do_request( String order_id ){

        okDroid.post()
                .url( ServerApi.api_get_order_detail )
                .addParam( "order_id", order_id )
                .tag(this)
                .enqueue( new JsonResHandler() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {

                        if( jsonObject != null ){

                            String res_str = jsonObject.toString();

                            if( ! TextUtils.isEmpty( res_str ) ){

                                int response_code = jsonObject.optInt("code");

                                // A missing code reads as 0 and counts as success. A nonzero code
                                // shows the server's msg and gives no callback.
                                if( response_code == 0 ){

                                    jsonObject.optJSONArray("data");

                                    Gson gson = new Gson();
                                    // The whole reply, not only data, is parsed, so the bean's
                                    // fields are matched against the top-level keys.
                                    resultDataObjects = gson.fromJson( res_str , OrderDetailBean.class );
                                    mAfterRequest.action(resultDataObjects);
                                }else{
                                    // For example, {"code":1,"msg":"no order"} shows "获取订单失败 no
                                    // order". A missing msg leaves only the prefix and a trailing
                                    // space.
                                    Toast.makeText( mContext , "获取订单失败 "+ jsonObject.optString("msg") , Toast.LENGTH_LONG ).show();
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
