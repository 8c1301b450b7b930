package android.hardware.motion;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the device motion service (system service "motion_recognition", which no
 * public platform has): it keeps the registered listeners; no sensor feeds it, so it delivers no
 * motion on its own.
 */
public class MotionRecognitionManager {
    private final List<MRListener> listeners = new ArrayList<MRListener>();

    public void registerListener(MRListener listener, int motionSensors) {
        listeners.add(listener);
    }

    public void unregisterListener(MRListener listener) {
        listeners.remove(listener);
    }
}
