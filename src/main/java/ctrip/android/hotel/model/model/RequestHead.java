package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;

/**
 * Common head of every request; it travels under tag 255.
 */
public class RequestHead extends CtripBusinessBean implements Cloneable {

    @Override
    public RequestHead clone() {
        RequestHead result = null;
        try {
            // When cloning fails, the stack trace is printed and null is returned. Callers must
            // allow for null.
            result = (RequestHead) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
