// Stand-in for the BaijiaYun live SDK's LiveSDKWithUI, written for this project; not the library's code.
package com.baijiayun.live.ui;

import android.content.Context;

/**
 * Live-room stand-in: no live video service exists in this build, so entering a room always
 * fails and is reported through the listener.
 */
public final class LiveSDKWithUI {

    private LiveSDKWithUI() {
    }

    /** Told why a room could not be entered. */
    public interface LiveSDKEnterRoomListener {
        void onError(String msg);
    }

    public static void enterRoom(Context context, String code, String name,
                                 LiveSDKEnterRoomListener listener) {
        if (listener != null) {
            listener.onError("The live room is not available in this build.");
        }
    }
}
