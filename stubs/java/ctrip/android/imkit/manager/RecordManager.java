// Stands in for the IM kit's recorder (the microphone and its recording / release-to-cancel dialogs): records no
// sound and shows no dialog. The speech itself goes to the voice recogniser over the Bus (VoiceRecognizerBusObject).
package ctrip.android.imkit.manager;

import android.content.Context;

public class RecordManager {
    private static RecordManager instance;

    public static synchronized RecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void wellPrepared() {
    }

    public void recordingDialog(Context context) {
    }

    public void wantToCancelRecordDialog(Context context) {
    }

    public void updateVoiceLevel(int level) {
    }

    public void finishRecord(Context context) {
    }

    public void cancelRecord(Context context) {
    }
}
