// Replaces the platform's description of how a sent request is followed on screen: its result
// model and the listeners CtripServerManager.getTargetNow tells. The display options (cover,
// progress text, cancelable, error dialog) are accepted and have no effect here. The model shares
// its builder's listener list, so a listener added to either, before or after create(), is told.
package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

import java.util.ArrayList;
import java.util.List;

public class CtripBussinessExchangeModel {

    private final BussinessSendModelBuilder builder;

    private CtripBussinessExchangeModel(BussinessSendModelBuilder builder) {
        this.builder = builder;
    }

    public SenderResultModel getSenderResultModel() {
        return builder.resultModel;
    }

    public List<BaseServerInterface> getServerInterfaces() {
        return builder.serverInterfaces;
    }

    public void addServerInterface(BaseServerInterface serverInterface) {
        builder.serverInterfaces.add(serverInterface);
    }

    public static class BussinessSendModelBuilder {

        private final SenderResultModel resultModel;
        private final List<BaseServerInterface> serverInterfaces = new ArrayList<>();

        public BussinessSendModelBuilder(SenderResultModel resultModel) {
            this.resultModel = resultModel;
        }

        public BussinessSendModelBuilder addServerInterface(BaseServerInterface serverInterface) {
            serverInterfaces.add(serverInterface);
            return this;
        }

        public BussinessSendModelBuilder setbShowCover(boolean showCover) {
            return this;
        }

        public BussinessSendModelBuilder setbShowProcess(boolean showProcess) {
            return this;
        }

        public BussinessSendModelBuilder setbIsCancleable(boolean cancelable) {
            return this;
        }

        public BussinessSendModelBuilder setbIsShowErrorInfo(boolean showErrorInfo) {
            return this;
        }

        public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
            return this;
        }

        public BussinessSendModelBuilder setProcessText(String processText) {
            return this;
        }

        public CtripBussinessExchangeModel create() {
            return new CtripBussinessExchangeModel(this);
        }
    }
}
