package android.hardware.motion;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the device motion service (system service "motion_recognition", which no
 * public platform has): it keeps the registered listeners; no sensor feeds it, so a motion reaches
 * them only when the device's part (a test, an example) hands one to deliver.
 */
public class MotionRecognitionManager {
    private final List<MRListener> listeners = new ArrayList<MRListener>();

    public void registerListener(MRListener listener, int motionSensors) {
        listeners.add(listener);
    }

    public void unregisterListener(MRListener listener) {
        listeners.remove(listener);
    }

    /** Delivers the event to each registered listener, as the device's sensor service does. */
    public void deliver(MREvent event) {
        for (MRListener listener : new ArrayList<MRListener>(listeners)) {
            listener.onMotionListener(event);
        }
    }
}
