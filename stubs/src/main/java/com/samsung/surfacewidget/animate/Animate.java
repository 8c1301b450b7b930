package com.samsung.surfacewidget.animate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the launcher's animation library (can't be had here): a value moved from one float
 * to another between a start and an end time, in seconds after start(), as AnimateManager.update
 * advances time. No update comes before the start time; the last one gives exactly the end value,
 * then the listeners hear AnimationEnded.
 */
public class Animate {
    public enum InterpolationType {
        ELinear, EAccelerate, EDeccelerate
    }

    private final float mFrom;
    private final float mTo;
    private final float mStartTime;
    private final float mEndTime;
    private final InterpolationType mType;
    private final List<AnimateListener> mListeners = new ArrayList<AnimateListener>();
    private float mElapsed;
    private float mValue;
    private boolean mRunning;

    public Animate(float from, float to, float startTime, float endTime, InterpolationType type) {
        mFrom = from;
        mTo = to;
        mStartTime = startTime;
        mEndTime = endTime;
        mType = type;
        mValue = from;
    }

    public void addAnimateListener(AnimateListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mElapsed = 0;
        mValue = mFrom;
        mRunning = true;
        AnimateManager.getInstance().add(this);
        for (AnimateListener listener : new ArrayList<AnimateListener>(mListeners)) {
            listener.AnimationStarted(this);
        }
    }

    public void stopAnimation() {
        mRunning = false;
        AnimateManager.getInstance().remove(this);
    }

    public boolean isAnimationRunning() {
        return mRunning;
    }

    public float getCurrentValue() {
        return mValue;
    }

    void update(float seconds) {
        if (!mRunning) {
            return;
        }
        mElapsed += seconds;
        if (mElapsed < mStartTime) {
            return;
        }
        float t = mEndTime > mStartTime ? (mElapsed - mStartTime) / (mEndTime - mStartTime) : 1.0f;
        boolean ended = t >= 1.0f;
        if (ended) {
            mValue = mTo;
            stopAnimation();
        } else if (mType == InterpolationType.EAccelerate) {
            mValue = mFrom + (mTo - mFrom) * t * t;
        } else if (mType == InterpolationType.EDeccelerate) {
            mValue = mFrom + (mTo - mFrom) * (1.0f - (1.0f - t) * (1.0f - t));
        } else {
            mValue = mFrom + (mTo - mFrom) * t;
        }
        for (AnimateListener listener : new ArrayList<AnimateListener>(mListeners)) {
            listener.AnimationUpdated(this);
            if (ended) {
                listener.AnimationEnded(this);
            }
        }
    }
}
