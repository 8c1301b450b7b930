package android.hardware.motion;

/**
 * Stand-in for the device motion service's event (no public platform has that service): the
 * code of the recognised motion.
 */
public class MREvent {
    private final int motion;

    public MREvent(int motion) {
        this.motion = motion;
    }

    public int getMotion() {
        return motion;
    }
}
