package com.garvonex.khsxy.NetworkRequest;

/**
 * Success callback for the request classes. The default action does nothing, so a callback that
 * does not override it ignores the result.
 */
public class AfterRequest<T> {

    /**
     * 网络成功后行为
     *
     * @param resultBean 返回结果
     */
    public void action(T resultBean){
    }

}
