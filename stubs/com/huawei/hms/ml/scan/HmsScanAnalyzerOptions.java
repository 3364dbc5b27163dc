// Stand-in for the Huawei scan kit (com.huawei.hms.ml.scan) written for this project: which code
// types a scan looks for and which scan screen style it uses.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final int[] scanTypes;
    public final int viewType;

    private HmsScanAnalyzerOptions(int[] scanTypes, int viewType) {
        this.scanTypes = scanTypes;
        this.viewType = viewType;
    }

    public static class Creator {
        private int[] mScanTypes = {HmsScan.QRCODE_SCAN_TYPE};
        private int mViewType;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            mScanTypes = new int[moreTypes.length + 1];
            mScanTypes[0] = type;
            System.arraycopy(moreTypes, 0, mScanTypes, 1, moreTypes.length);
            return this;
        }

        public Creator setViewType(int viewType) {
            mViewType = viewType;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(mScanTypes, mViewType);
        }
    }
}
