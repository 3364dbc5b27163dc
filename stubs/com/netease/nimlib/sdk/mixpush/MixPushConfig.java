// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: vendor push settings.
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {

    public String hwCertificateName;
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String vivoCertificateName;
}
