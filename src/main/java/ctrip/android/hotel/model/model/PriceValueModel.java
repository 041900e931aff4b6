package ctrip.android.hotel.model.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

import java.math.BigDecimal;

/**
 * An amount of money in hundredths of the currency unit, so 12350 is 123.5.
 */
public class PriceValueModel extends CtripBusinessBean implements Cloneable {

    @ProtoBufferField(tag = 1, type = Datatype.INT64, label = Label.OPTIONAL)
    public long priceValue = 0;

    /**
     * The amount in currency units without trailing zeros: 12350 gives "123.5", 10000 gives "100".
     */
    public String getPriceValueForDisplay() {
        // Scale 2 divides by 100 exactly. toPlainString keeps "100" for 10000, where
        // stripTrailingZeros alone would print as 1E+2.
        return BigDecimal.valueOf(priceValue, 2).stripTrailingZeros().toPlainString();
    }
}
