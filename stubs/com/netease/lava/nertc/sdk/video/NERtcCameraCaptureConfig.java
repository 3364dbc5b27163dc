// Stand-in for the NERtc SDK (com.netease.lava.nertc.sdk) written for this project: camera capture settings.
package com.netease.lava.nertc.sdk.video;

public class NERtcCameraCaptureConfig {
}
