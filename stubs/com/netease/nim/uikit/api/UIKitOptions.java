// Stand-in for the NIM UI kit (com.netease.nim.uikit) written for this project: its start options.
package com.netease.nim.uikit.api;

public class UIKitOptions {

    public String appCacheDir;
}
