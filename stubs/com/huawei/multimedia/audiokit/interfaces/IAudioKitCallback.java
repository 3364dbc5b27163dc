// Stand-in for the Huawei audio kit (com.huawei.multimedia.audiokit) written for this project.
package com.huawei.multimedia.audiokit.interfaces;

public interface IAudioKitCallback {
    void onResult(int resultCode);
}
