// Stand-in for the Push IO registration callback: the stand-in manager never calls it; the service can't be had here.
package com.pushio.manager.tasks;

public interface PushIOListener {

    void onPushIOError(String error);

    void onPushIOSuccess();
}
