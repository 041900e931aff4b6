// Replaces the platform's base class of view models.
package ctrip.business;

import java.io.Serializable;

public class ViewModel implements Serializable {
}
