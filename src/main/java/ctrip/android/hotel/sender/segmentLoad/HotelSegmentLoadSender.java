/*
 * Turns one HotelSegmentLoadTask into a single request sent through HotelSender.senderService, and
 * routes the answer back into the task. On success, handleResponse's verdict becomes the
 * callback's return value; on failure, handleFailure runs and the callback reports false.
 */
package ctrip.android.hotel.sender.segmentLoad;

import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.hotel.sender.hotel.HotelSender;
import ctrip.business.BusinessRequestEntity;

/**
 * Sends HotelSegmentLoadTasks. The returned result model is named after the task's class and is
 * what CtripServerManager.getTargetNow follows; its listeners hear success only when the task
 * took the answer as one.
 */
public class HotelSegmentLoadSender extends HotelSender {
    private static HotelSegmentLoadSender instance;

    /**
     * One shared instance, created on the first call.
     */
    public static HotelSegmentLoadSender getInstance() {
        if (instance == null) {
            instance = new HotelSegmentLoadSender();
        }
        return instance;
    }

    public SenderResultModel sendSingleTask(final HotelSegmentLoadTask task) {
        // The token starts with this sender's class name, for example
        // "HotelSegmentLoadSender.HotelGeneralCouponReceiveTask.3" on the third send.
        SenderResultModel model = createSenderResult(task.getClass().getSimpleName());
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(task.buildRequest());
        senderService(model, new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                // Only one entity is sent, so index points at its answer; the task's boolean
                // decides whether listeners hear success.
                return task.handleResponse(senderTask.getResponseEntityArr()[index].getResponseBean());
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                task.handleFailure(senderTask.getResponseEntityArr()[index]);
                // A failure stays a failure whatever the task did with it.
                return false;
            }
        }, entity);
        return model;
    }
}
