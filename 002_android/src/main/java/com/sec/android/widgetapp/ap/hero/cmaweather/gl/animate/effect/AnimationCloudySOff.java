/*
 * Fades in up to four cloud objects while each slides down by one unit and shrinks from 0.3 above
 * its resting scale back to that scale, ending at the offset and scale it held when the animation
 * started. The base class's startAnimations calls setStartValues, which records each object's
 * current display as its end state and a shifted copy as its start state. The shared AnimateSet
 * then drives AnimationUpdated, which interpolates between the two states for each object.
 * setEffectObject and then setOtherEffectObjects must be called first so the array holds the
 * objects, and the end of the move animate, the last to finish, marks the effect ended.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.Animate.InterpolationType;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject.DisplayInfoGroup;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

public class AnimationCloudySOff extends AnimationEffectObject {
    /**
     * Timings are in the Animate's time units: the fade and scale run from 1.5 to 5.0 and the move
     * from 1.8 to 5.8, so the move finishes last.
     */
    final float kDelay = 1.5f;
    final float kDuration = 3.5f;
    final float kMoveDelay = 1.8f;
    final float kMoveDuration = 4f;

    protected Animate mAnimateCloudyFadeIn; // alpa 0->1
    protected Animate mAnimateMoveDown;
    /**
     * The four NoAnim animates share the fade's window, but no branch of AnimationUpdated or
     * AnimationEnded matches them, so they change nothing.
     */
    protected Animate mAnimateNoAnim1;
    protected Animate mAnimateNoAnim2;
    protected Animate mAnimateNoAnim3;
    protected Animate mAnimateNoAnim4;

    protected Animate mAnimateScaleDown;
    /**
     * Slot 0 is the base mEffectObject and slots 1 to 3 are the other clouds; null slots are
     * skipped in every loop.
     */
    private EffectObject[] mEffectObjects;
    /**
     * Per-object end and start groups; these arrays hide the superclass's single groups of the
     * same names, which the superclass's setStartValues and setEndValues still fill for
     * mEffectObject only.
     */
    DisplayInfoGroup[] mEndDisplayInfos;
    DisplayInfoGroup[] mStartDisplayInfos;

    public AnimationCloudySOff(WeatherRenderer wr) {
        super(wr);

        this.mAnimateMoveDown = new Animate(0, 1, this.kMoveDelay, this.kMoveDelay + this.kMoveDuration,
                InterpolationType.EDeccelerate);
        this.mAnimateScaleDown = new Animate(0, 1, this.kDelay, this.kDelay + this.kDuration, InterpolationType.EDeccelerate);
        this.mAnimateCloudyFadeIn = new Animate(0, 1, this.kDelay, this.kDelay + this.kDuration
                , InterpolationType.ELinear);

        this.mAnimateNoAnim1 = new Animate(0, 1, this.kDelay, this.kDelay + this.kDuration, InterpolationType.ELinear);
        this.mAnimateNoAnim2 = new Animate(0, 1, this.kDelay, this.kDelay + this.kDuration, InterpolationType.ELinear);
        this.mAnimateNoAnim3 = new Animate(0, 1, this.kDelay, this.kDelay + this.kDuration, InterpolationType.ELinear);
        this.mAnimateNoAnim4 = new Animate(0, 1, this.kDelay, this.kDelay + this.kDuration, InterpolationType.ELinear);

        this.mEffectObjects = new EffectObject[4];
        this.mStartDisplayInfos = new DisplayInfoGroup[4];
        this.mEndDisplayInfos = new DisplayInfoGroup[4];

        this.mAnimateCloudyFadeIn.addAnimateListener(this);
        this.mAnimateMoveDown.addAnimateListener(this);
        this.mAnimateScaleDown.addAnimateListener(this);
        this.mAnimateNoAnim1.addAnimateListener(this);
        this.mAnimateNoAnim2.addAnimateListener(this);
        this.mAnimateNoAnim3.addAnimateListener(this);
        this.mAnimateNoAnim4.addAnimateListener(this);

        for (int i = 0; i < this.mStartDisplayInfos.length; i++) {
            this.mStartDisplayInfos[i] = new DisplayInfoGroup();
            this.mEndDisplayInfos[i] = new DisplayInfoGroup();
        }
    }

    @Override
    public void AnimationEnded(Animate animate) {
        // Only the move animate's end calls super, which sets isEnded, because it finishes last at
        // 5.8.
        if (animate == this.mAnimateCloudyFadeIn) {
            SLog.d("", "AnimateCloudyFadeIn AnimationEnded ###");
        } else if (animate == this.mAnimateMoveDown) {
            SLog.d("", "AnimateMoveDown AnimationEnded ###");
            super.AnimationEnded(animate);

            // Code 8 is reported to the animation manager only when the effect sensor setting is
            // 0.
            if (mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null
                && mWeatherRenderer.getScenManager().getAnimationManager() != null && mWeatherRenderer.getScenManager().getSetting().getmEffectSensor() == 0) {
                mWeatherRenderer.getScenManager().getAnimationManager()
                    .notifyAnimationEnded(8);
            }
        } else if (animate == this.mAnimateScaleDown) {
            SLog.d("", "AnimateScaleDown AnimationEnded ###");
        }
    }

    @Override
    public void AnimationStop() {
        super.AnimationStop();
    }

    @Override
    public void AnimationUpdated(Animate animate) {
        if (animate == this.mAnimateCloudyFadeIn) {
            // Every animate runs from 0 to 1, so its current value is used directly as the alpha;
            // once setOtherEffectObjects has run, slot 0 is the same object as mEffectObject and
            // gets the same value twice.
            this.mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = animate.getCurrentValue();
            for (int i = 0; i < this.mEffectObjects.length; i++) {
                if (this.mEffectObjects[i] != null) {
                    this.mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = animate.getCurrentValue();
                }
            }
        } else if (animate == this.mAnimateScaleDown) {
            for (int i = 0; i < this.mEffectObjects.length; i++) {
                if (this.mEffectObjects[i] != null) {
                    DisplayInfoGroup sgroup = this.mStartDisplayInfos[i];
                    DisplayInfoGroup egroup = this.mEndDisplayInfos[i];
                    DisplayInfoGroup cgroup = this.mEffectObjects[i].getDisplayInfos();
                    // Scale goes from the start value (rest + 0.3) to the rest value; with rest
                    // 1.0 and a current value of 0.5, calcValue gives 1.3 + (1.0 - 1.3) * 0.5 =
                    // 1.15.
                    cgroup.getBackgroundInfo().scaleX = calcValue(sgroup.getBackgroundInfo().scaleX
                        , egroup.getBackgroundInfo().scaleX, animate.getCurrentValue());
                    cgroup.getBackgroundInfo().scaleY = calcValue(sgroup.getBackgroundInfo().scaleY
                        , egroup.getBackgroundInfo().scaleY, animate.getCurrentValue());
                }
            }
        } else if (animate == this.mAnimateMoveDown) {
            for (int i = 0; i < this.mEffectObjects.length; i++) {
                if (this.mEffectObjects[i] != null) {
                    DisplayInfoGroup sgroup = this.mStartDisplayInfos[i];
                    DisplayInfoGroup egroup = this.mEndDisplayInfos[i];
                    DisplayInfoGroup cgroup = this.mEffectObjects[i].getDisplayInfos();
                    // offsetY goes from rest + 1 to rest; with rest 0 and a value of 0.25, the
                    // object sits at 0.75.
                    cgroup.getBackgroundInfo().offsetY = calcValue(sgroup.getBackgroundInfo().offsetY
                        , egroup.getBackgroundInfo().offsetY, animate.getCurrentValue());
                }
            }
        }
    }

    @Override
    protected void setEndValues() {
        // Only the superclass copy of mEffectObject happens here; the per-object end groups were
        // already taken in setStartValues.
        super.setEndValues();
    }

    /**
     * Reads mEffectObject, so setEffectObject must be called first; call this before
     * startAnimations so setStartValues sees every slot.
     */
    public void setOtherEffectObjects(EffectObject cloudy2, EffectObject cloudy3, EffectObject cloudy4) {
        this.mEffectObjects[0] = this.mEffectObject;
        this.mEffectObjects[1] = cloudy2;
        this.mEffectObjects[2] = cloudy3;
        this.mEffectObjects[3] = cloudy4;
    }

    @Override
    protected void setStartValues() {
        super.setStartValues();
        this.mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = 0;
        for (int i = 0; i < this.mEffectObjects.length; i++) {
            if (this.mEffectObjects[i] != null) {
                // The end group is copied before the start group is shifted, so it keeps the
                // resting values the animation returns to.
                this.mEndDisplayInfos[i].copy(this.mEffectObjects[i].getDisplayInfos());
                this.mStartDisplayInfos[i].copy(this.mEffectObjects[i].getDisplayInfos());
                this.mStartDisplayInfos[i].getBackgroundInfo().offsetY += 1;
                this.mStartDisplayInfos[i].getBackgroundInfo().scaleY += 0.3f;
                this.mStartDisplayInfos[i].getBackgroundInfo().scaleX += 0.3f;
                // offsetY jumps to the start value at once so the object does not show at rest
                // before the move's first update; scale stays at rest until the scale animate
                // updates.
                this.mEffectObjects[i].getDisplayInfos().getBackgroundInfo().offsetY = this.mStartDisplayInfos[i]
                    .getBackgroundInfo().offsetY;
                this.mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = 0;
            }
        }
    }

    @Override
    public Animate setupAnimations() {
        // All seven animates start together under one set and their own delays stagger them; the
        // returned set is what the base class starts and stops.
        AnimateSet set = new AnimateSet();
        set.playTogether(
            new Animate[]{
                this.mAnimateNoAnim1,
                this.mAnimateCloudyFadeIn,
                this.mAnimateNoAnim2,
                this.mAnimateMoveDown,
                this.mAnimateNoAnim3,
                this.mAnimateScaleDown,
                this.mAnimateNoAnim4
            });
        return set;
    }
}
