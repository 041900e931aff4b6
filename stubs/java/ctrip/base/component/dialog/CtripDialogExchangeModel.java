// Replaces the platform's dialog description (ctrip.base.component.dialog.CtripDialogExchangeModel):
// what CtripDialogManager shows: the tag it is shown under and whether the user may cancel it. The
// kind is always PROGRESS here (the only kind the module asks for), so it is not kept.
package ctrip.base.component.dialog;

public class CtripDialogExchangeModel {

    final String tag;
    final boolean bussinessCancleable;

    private CtripDialogExchangeModel(CtripDialogExchangeModelBuilder builder) {
        tag = builder.tag;
        bussinessCancleable = builder.bussinessCancleable;
    }

    public static class CtripDialogExchangeModelBuilder {
        private final String tag;
        private boolean bussinessCancleable = true;

        public CtripDialogExchangeModelBuilder(CtripDialogType dialogType, String tag) {
            this.tag = tag;
        }

        public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean cancelable) {
            this.bussinessCancleable = cancelable;
            return this;
        }

        public CtripDialogExchangeModel creat() {
            return new CtripDialogExchangeModel(this);
        }
    }
}
