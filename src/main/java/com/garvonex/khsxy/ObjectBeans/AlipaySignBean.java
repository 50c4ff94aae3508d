package com.garvonex.khsxy.ObjectBeans;

/**
 * Reply of Pay/get_alipay_sign and Pay/get_wallet_charge_alipay_sign: the signed order string.
 */
public class AlipaySignBean {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String sign;

        public String getSign() {
            return sign;
        }
    }
}
