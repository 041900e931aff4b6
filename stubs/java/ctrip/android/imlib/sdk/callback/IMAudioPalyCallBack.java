// Stands in for the IM SDK's audio player callback (the SDK's own spelling): the player's state changes.
package ctrip.android.imlib.sdk.callback;

public interface IMAudioPalyCallBack {
    void onPrepared();

    void onComplete();

    void onPause();

    void onResume();

    void onStop();

    void onError();
}
