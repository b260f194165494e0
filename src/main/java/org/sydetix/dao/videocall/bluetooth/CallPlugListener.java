/*
 * Callback that CallManager.notifyListeners invokes with the plug flag and any extra arguments.
 */
package org.sydetix.dao.videocall.bluetooth;

public interface CallPlugListener {

    void onCallPlugChanged(boolean is_call_plugged, Object... params);
}
