package com.qualevel.gsfaceview.signer;

/**
 * 已查阅订单：the signer's orders already read (read=1), listed as NotCheckOrderFragment lists the
 * unread ones.
 */
public class CheckedOrderFragment extends NotCheckOrderFragment {

    /**
     * Set in the constructor so that the first load in onStart already asks for read orders.
     */
    public CheckedOrderFragment() {
        read = 1;
    }
}
