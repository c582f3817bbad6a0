package com.cyravan.payment;

/**
 * 失败订单
 */
public class FailFragment extends SuccessFragment {

    @Override
    protected String status() {
        return "2";
    }

}
