// Replaces the platform's SOTP sender callback: called once per request of a task, on the main
// thread, when its answer (or failure) is in.
package ctrip.android.basebusiness.sotp;

public interface SenderCallBack {

    boolean senderSuccess(SenderTask senderTask, int index);

    boolean senderFail(SenderTask senderTask, int index);
}
