// Stand-in for the NERtc SDK (com.netease.lava.nertc.sdk) written for this project: the engine's
// events, each empty until the app overrides it. The engine calls them on the main thread.
package com.netease.lava.nertc.sdk;

public abstract class AbsNERtcCallbackEx {

    public void onJoinChannel(int result, long channelId, long elapsed, long uid) {
    }

    public void onLeaveChannel(int result) {
    }

    public void onUserJoined(long uid) {
    }

    public void onUserLeave(long uid, int reason) {
    }

    public void onUserAudioStart(long uid) {
    }

    public void onUserAudioStop(long uid) {
    }

    public void onUserVideoStart(long uid, int maxProfile) {
    }

    public void onUserVideoStop(long uid) {
    }

    public void onUserSubStreamVideoStart(long uid, int maxProfile) {
    }

    public void onUserSubStreamVideoStop(long uid) {
    }

    public void onMediaRightChange(boolean isAudioBannedByServer, boolean isVideoBannedByServer) {
    }

    public void onDisconnect(int reason) {
    }

    public void onClientRoleChange(int oldRole, int newRole) {
    }

    public void onError(int code) {
    }

    public void onLastmileQuality(int quality) {
    }

    /** 0 is the loudspeaker, 1 the earpiece. */
    public void onAudioDeviceChanged(int selected) {
    }

    /** 0 when a mixed clip played to its end, 1 when it stopped on an error. */
    public void onAudioMixingStateChanged(int reason) {
    }
}
