// Stands in for the platform's environment switch (ctrip.android.basebusiness.env.Env): the run
// names the environment with the system property "env" (PRD, FAT, UAT...); PRD when unset.
package ctrip.android.basebusiness.env;

public class Env {

    public static boolean isProductEnv() {
        return "PRD".equalsIgnoreCase(System.getProperty("env", "PRD"));
    }
}
