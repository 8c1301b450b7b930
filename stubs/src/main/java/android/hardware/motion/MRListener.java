package android.hardware.motion;

/**
 * Stand-in for the device motion service's listener (no public platform has that service):
 * receives the motion events a MotionRecognitionManager delivers.
 */
public interface MRListener {
    void onMotionListener(MREvent event);
}
