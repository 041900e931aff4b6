// Replaces the platform's SOTP client. send() hands each request of a task to the business server
// stand-in (AnswersServer) and delivers the outcome on the main Looper: first the task's
// SenderCallBack, request by request, then the listeners that getTargetNow attached to the same
// result model: success when every request was answered and senderSuccess took each answer
// (returned true), with the error text of an unanswered request.
package ctrip.business.sotp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.server.AnswersServer;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CtripServerManager {

    /**
     * These maps pair send and getTargetNow by result model, whichever of the two finishes first;
     * the keys are weak.
     */
    private static final Map<SenderResultModel, Boolean> results = new WeakHashMap<>();
    private static final Map<SenderResultModel, List<BaseServerInterface>> listeners = new WeakHashMap<>();
    private static final Map<SenderResultModel, String> errors = new WeakHashMap<>();

    public static void send(final SenderTask task, final SenderCallBack callBack) {
        // Answers come from AnswersServer on the main looper, and finish always reports
        // isFromCache false.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusinessRequestEntity[] requests = task.getRequestEntityArr();
                BusinessResponseEntity[] responses = task.getResponseEntityArr();
                boolean success = true;
                SenderResultModel resultModel = task.getResultModel();
                for (int i = 0; i < requests.length; i++) {
                    responses[i] = AnswersServer.answer(requests[i].getRequestBean());
                }
                for (int i = 0; i < requests.length; i++) {
                    if (responses[i].isSuccess()) {
                        if (!callBack.senderSuccess(task, i)) {
                            success = false;
                        }
                    } else {
                        success = false;
                        errors.put(resultModel, responses[i].getErrorInfo());
                        callBack.senderFail(task, i);
                    }
                }
                List<BaseServerInterface> waiting = listeners.remove(resultModel);
                if (waiting == null) {
                    results.put(resultModel, success);
                } else {
                    finish(resultModel, waiting, success);
                }
            }
        });
    }

    /**
     * Fragment and activity are ignored. Listeners are told at once if send has already stored a
     * result; otherwise they wait until send finishes.
     */
    public static void getTargetNow(CtripBussinessExchangeModel exchangeModel, Fragment fragment, Activity activity) {
        SenderResultModel resultModel = exchangeModel.getSenderResultModel();
        List<BaseServerInterface> serverInterfaces = exchangeModel.getServerInterfaces();
        for (BaseServerInterface serverInterface : serverInterfaces) {
            serverInterface.bussinessStar(resultModel);
        }
        Boolean success = results.remove(resultModel);
        if (success == null) {
            listeners.put(resultModel, serverInterfaces);
        } else {
            finish(resultModel, serverInterfaces, success);
        }
    }

    private static void finish(SenderResultModel resultModel, List<BaseServerInterface> serverInterfaces, boolean success) {
        ResponseModel response = new ResponseModel(errors.remove(resultModel));
        for (BaseServerInterface serverInterface : serverInterfaces) {
            if (success) {
                serverInterface.bussinessSuccess(resultModel.getToken(), response, false);
            } else {
                serverInterface.bussinessFail(resultModel.getToken(), response, false);
            }
        }
    }
}
