package ctrip.android.hotel.model.basicModel;

import ctrip.android.hotel.model.model.BasicMessageInformation;

/**
 * The keyed order message under the name the order detail lists use; it adds no field to
 * BasicMessageInformation.
 */
public class BasicMessageInformationModel extends BasicMessageInformation implements Cloneable {
}
