// Replaces the platform's dialog description (ctrip.base.component.dialog.CtripDialogExchangeModel):
// what CtripDialogManager shows: the kind, the tag it is shown under and whether the user may
// cancel it.
package ctrip.base.component.dialog;

public class CtripDialogExchangeModel {

    final CtripDialogType dialogType;
    final String tag;
    final boolean bussinessCancleable;

    private CtripDialogExchangeModel(CtripDialogExchangeModelBuilder builder) {
        dialogType = builder.dialogType;
        tag = builder.tag;
        bussinessCancleable = builder.bussinessCancleable;
    }

    public static class CtripDialogExchangeModelBuilder {
        private final CtripDialogType dialogType;
        private final String tag;
        private boolean bussinessCancleable = true;

        public CtripDialogExchangeModelBuilder(CtripDialogType dialogType, String tag) {
            this.dialogType = dialogType;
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
