/*
 * Slides three rain objects from the offsets they hold at start to fixed end offsets taken from
 * the scene manager's GL constants, over staggered windows of 5 to 9.5, 7 to 10.5 and 6 to 9.5 in
 * animate time. setStartValues records each object's current display and hides all three objects.
 * AnimationUpdated makes them opaque and interpolates each object's offsetY from its own animate,
 * and setEndValues fills in the end offsets. The second animate finishes last, so its end alone
 * marks the effect ended and reports code 1 to the animation manager.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.Animate.InterpolationType;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject.DisplayInfoGroup;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

public class AnimationRain extends AnimationEffectObject {
    static final float kMoveWater1DownDelay = 5f;
    static final float kMoveWater1DownDuration = 4.5f;
    static final float kMoveWater2DownDelay = 7f;
    static final float kMoveWater2DownDuration = 3.5f;
    static final float kMoveWater3DownDelay = 6f;
    static final float kMoveWater3DownDuration = 3.5f;

    protected Animate mAnimateMoveDown1 = new Animate(0.0f, 1f, kMoveWater1DownDelay, kMoveWater1DownDelay + kMoveWater1DownDuration,
        InterpolationType.EDeccelerate);
    /**
     * The second animate accelerates while the other two decelerate.
     */
    protected Animate mAnimateMoveDown2 = new Animate(0.0f, 1f, kMoveWater2DownDelay, kMoveWater2DownDelay + kMoveWater2DownDuration,
        InterpolationType.EAccelerate);
    protected Animate mAnimateMoveDown3 = new Animate(0.0f, 1f, kMoveWater3DownDelay, kMoveWater3DownDelay + kMoveWater3DownDuration,
        InterpolationType.EDeccelerate);

    /**
     * Must hold three non-null objects from setOtherEffectObjects before starting, because the
     * update and start loops dereference every slot.
     */
    private EffectObject[] mEffectObjs = new EffectObject[3];

    /**
     * Five groups are allocated, but only slots 0 to 2 are read or written.
     */
    DisplayInfoGroup[] mEndDisplayInfos = new DisplayInfoGroup[5];
    /**
     * Stays null if the scene manager was missing at construction; setEndValues then leaves the
     * end offsets unset.
     */
    private float[] mGLConstants = null;
    DisplayInfoGroup[] mStartDisplayInfos = new DisplayInfoGroup[5];

    public AnimationRain(WeatherRenderer wr) {
        super(wr);

        this.mAnimateMoveDown1.addAnimateListener(this);
        this.mAnimateMoveDown2.addAnimateListener(this);
        this.mAnimateMoveDown3.addAnimateListener(this);

        for (int i = 0; i < this.mStartDisplayInfos.length; i++) {
            this.mStartDisplayInfos[i] = new DisplayInfoGroup();
            this.mEndDisplayInfos[i] = new DisplayInfoGroup();
        }

        // wr is dereferenced here, so it must be non-null; the GL constants are fetched once and
        // are not refreshed later.
        if (mWeatherRenderer.getScenManager() == null) {
            SLog.d("", "scenmanager is null !!");
        } else {
            mGLConstants = mWeatherRenderer.getScenManager().getGLConstants();
        }
    }

    @Override
    public void AnimationEnded(Animate animate) {
        // Only the second animate, which ends at 10.5, calls super to set isEnded and reports code
        // 1.
        if (animate == mAnimateMoveDown2) {
            super.AnimationEnded(animate);

            if (mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null
                && mWeatherRenderer.getScenManager().getAnimationManager() != null) {
                SLog.d("", "AnimationEnded Rain animation Ended!!!!");
                mWeatherRenderer.getScenManager().getAnimationManager()
                    .notifyAnimationEnded(1);
            }
        }
    }

    @Override
    public void AnimationStop() {
        super.AnimationStop();
    }

    @Override
    public void AnimationUpdated(Animate animate) {
        float v = animate.getCurrentValue();
        // Any update from any of the three animates makes all three objects fully opaque, undoing
        // the hidden state set at start.
        for (int i = 0; i < this.mEffectObjs.length; i++) {
            this.mEffectObjs[i].getDisplayInfos().getBackgroundInfo().alpha = 1f;
        }

        if (animate == this.mAnimateMoveDown1) {
            DisplayInfoGroup sgroup = this.mStartDisplayInfos[0];
            DisplayInfoGroup egroup = this.mEndDisplayInfos[0];
            // With a start offset of 2, an end offset of -1 and a value of 0.5, calcValue gives 2
            // + (-3) * 0.5 = 0.5.
            this.mEffectObjs[0].getDisplayInfos().getBackgroundInfo().offsetY = calcValue(sgroup.getBackgroundInfo().offsetY,
                egroup.getBackgroundInfo().offsetY, v);
        } else if (animate == this.mAnimateMoveDown2) {
            DisplayInfoGroup sgroup = this.mStartDisplayInfos[1];
            DisplayInfoGroup egroup = this.mEndDisplayInfos[1];
            this.mEffectObjs[1].getDisplayInfos().getBackgroundInfo().offsetY = calcValue(sgroup.getBackgroundInfo().offsetY,
                egroup.getBackgroundInfo().offsetY, v);
        } else if (animate == this.mAnimateMoveDown3) {
            DisplayInfoGroup sgroup = this.mStartDisplayInfos[2];
            DisplayInfoGroup egroup = this.mEndDisplayInfos[2];
            this.mEffectObjs[2].getDisplayInfos().getBackgroundInfo().offsetY = calcValue(sgroup.getBackgroundInfo().offsetY,
                egroup.getBackgroundInfo().offsetY, v);
        }
    }

    @Override
    protected void setEndValues() {
        // The superclass copy fills its own single end group, not these arrays; only offsetY of
        // slots 0 to 2 is set here.
        super.setEndValues();
        if (mGLConstants != null) {
            // Entries 68, 69 and 70 supply the end offsets of slots 0, 1 and 2.
            this.mEndDisplayInfos[0].getBackgroundInfo().offsetY = mGLConstants[68];
            this.mEndDisplayInfos[1].getBackgroundInfo().offsetY = mGLConstants[69];
            this.mEndDisplayInfos[2].getBackgroundInfo().offsetY = mGLConstants[70];
        } else {
            SLog.d("", "mGLConstants is null !!");
        }
    }

    /**
     * Reads mEffectObject, so setEffectObject must be called first; slot 0 is always the base
     * object.
     */
    public void setOtherEffectObjects(EffectObject other2, EffectObject other3) {
        this.mEffectObjs[0] = this.mEffectObject;
        this.mEffectObjs[1] = other2;
        this.mEffectObjs[2] = other3;
    }

    @Override
    protected void setStartValues() {
        // Does not call super; the start groups are copied before the alphas are zeroed, so they
        // keep the objects' pre-start values.
        for (int i = 0; i < this.mEffectObjs.length; i++) {
            this.mStartDisplayInfos[i].copy(this.mEffectObjs[i].getDisplayInfos());
        }
        this.mEffectObject.resetAlphas();
        for (int i = 0; i < this.mEffectObjs.length; i++) {
            this.mEffectObjs[i].getDisplayInfos().getBackgroundInfo().alpha = 0f;
        }
    }

    @Override
    public Animate setupAnimations() {
        AnimateSet set = new AnimateSet();
        set.playTogether(new Animate[] {this.mAnimateMoveDown1, this.mAnimateMoveDown2, this.mAnimateMoveDown3});

        return set;
    }
}
