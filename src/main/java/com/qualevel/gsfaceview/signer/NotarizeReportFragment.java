package com.qualevel.gsfaceview.signer;

/**
 * 公证报告：shows the notary report at the "url" argument, as SignReportFragment shows its page.
 */
public class NotarizeReportFragment extends SignReportFragment {
}
