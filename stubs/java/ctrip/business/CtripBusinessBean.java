// Replaces the platform's base of the service request and response beans. realServiceCode names
// the service; a response carries the code of its request.
package ctrip.business;

import java.io.Serializable;

public class CtripBusinessBean implements Serializable {

    public String realServiceCode = "";
}
