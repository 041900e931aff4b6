// Stands in for the platform's client id (ctrip.android.service.clientinfo.ClientID), the id the
// host's servers gave this installation: the run names it with the system property "clientID";
// "" (not assigned yet) when unset.
package ctrip.android.service.clientinfo;

public class ClientID {

    public static String getClientID() {
        return System.getProperty("clientID", "");
    }
}
