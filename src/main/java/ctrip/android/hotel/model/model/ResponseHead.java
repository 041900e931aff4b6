package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;

/**
 * Common head of every response; it travels under tag 255.
 */
public class ResponseHead extends CtripBusinessBean implements Cloneable {

    @Override
    public ResponseHead clone() {
        ResponseHead result = null;
        try {
            // When cloning fails, the stack trace is printed and null is returned. Callers must
            // allow for null.
            result = (ResponseHead) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
