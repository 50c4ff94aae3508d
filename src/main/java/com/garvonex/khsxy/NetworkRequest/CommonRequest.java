/*
 * Generic poster: do_request sends the given form fields to any URL and routes the JSON reply by
 * its code to one of two caller-supplied action objects. When the chosen action is null, it falls
 * back to a toast. Code 2 sends the user to login through CommonUtil, code 1 goes to the error
 * action and code 0 to the ok action; any other code is ignored. Unlike the BaseRequest family, it
 * keeps no result and takes its own client from the application object when constructed.
 */
package com.garvonex.khsxy.NetworkRequest;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.garvonex.khsxy.KhsxyApplication;
import com.garvonex.khsxy.Tools.CommonUtil;
import com.mph.okdroid.OkDroid;
import com.mph.okdroid.response.JsonResHandler;

import java.util.Map;

import org.json.JSONObject;

public class CommonRequest {

    /**
     * The default action does nothing, so callers subclass it and override action. The first
     * argument is the whole reply object, not its data field.
     */
    public static class OnOkAction{
        public void action( JSONObject response_data , int code , String msg ){

        }
    }

    public static class OnErrorAction{
        public void action( JSONObject response_data , int code , String msg  ){
        }
    }

    /***
     *  请求框架
     */
    public OkDroid okDroid = KhsxyApplication.getInstance().getOkDroid();

    public Context mContext; // 上下文对象

    public OnErrorAction mOnErrorAction = null;
    public OnOkAction mOnOkAction = null;

    /**
     * This package-private constructor leaves both actions null, so every reply falls back to a
     * toast.
     */
    CommonRequest(){ }

    public CommonRequest( Context mContext , OnOkAction mOnOkAction , OnErrorAction mOnErrorAction ){
        this.mContext = mContext;
        this.mOnOkAction = mOnOkAction;
        this.mOnErrorAction = mOnErrorAction;
    }

    public void do_request( String url , Map<String , String> params ){

        okDroid.post()
                .url( url )
                .params( params )
                .tag(this)
                .enqueue( new JsonResHandler() {
                    @Override
                    public void onSuccess( int i, JSONObject jsonObject) {

                        if( jsonObject != null ){

                            int response_code = jsonObject.optInt("code");
                            String response_msg = jsonObject.optString("msg");

                            // Code 2 is checked first, and a login-required reply calls neither
                            // action. A reply without a code reads as 0 and takes the ok path.
                            if( response_code == 2 ){

                                CommonUtil cu = new CommonUtil( mContext );
                                cu.gotologin( true );

                            }else if( response_code == 1 ){

                                if( mOnErrorAction != null ){
                                    mOnErrorAction.action( jsonObject , response_code , response_msg );
                                }else{
                                    // For example, {"code":1,"msg":"x"} with no error action shows
                                    // "操作错误: x".
                                    Toast.makeText( mContext , "操作错误: "+response_msg , Toast.LENGTH_SHORT ).show();
                                }

                            }else if( response_code == 0 ){

                                if( mOnOkAction != null ){
                                    mOnOkAction.action( jsonObject , response_code , response_msg );
                                }else{
                                    Toast.makeText( mContext , response_msg , Toast.LENGTH_SHORT ).show();
                                }

                            }

                        }else{
                            Log.e( "PAY_GET" , "请求结果解析异常" );
                            Toast.makeText( mContext , "请求结果解析异常" , Toast.LENGTH_SHORT ).show();
                        }

                    }

                    @Override
                    public void onFailed(int i, String s) {

                        Toast.makeText( mContext , "请求失败" , Toast.LENGTH_LONG ).show();

                    }
                });

    }

}
