// Replaces the platform's dialog kinds (ctrip.base.component.dialog.CtripDialogType): the kinds the
// module asks CtripDialogManager for.
package ctrip.base.component.dialog;

public enum CtripDialogType {
    /** A waiting spinner (CtripProcessDialogFragmentV2). */
    PROGRESS
}
