/*
 * Animates a list of effect objects as a seven-entry icon. A one-second track fades every entry's
 * alpha from 0 to 1, and six staggered tracks slide the vertical background texture offset of
 * entries 1 to 6 with three travel ranges and three lengths. setEffectArrayObjects stores the
 * list, sets the isPlay gate and builds the tracks, so it has to come before setupAnimations,
 * which bundles them to run together, and before any callback. AnimationUpdated finds the entry to
 * move by matching the calling track against the array slots, and the end of the last track goes
 * to the base class and the scene's animation manager.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.icon;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.Animate.InterpolationType;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect.AnimationEffectObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.util.LinkedList;

public class AnimationIconRain extends AnimationEffectObject
{    
    /**
     * Length of tracks 1, 2, 3 and 6.
     */
    public static final float kMoveDurationA = 0.5f;
    /**
     * Length of track 4, the shortest.
     */
    public static final float kMoveDurationB = 0.3f;
    /**
     * Length of track 5.
     */
    public static final float kMoveDurationC = 0.4f;
    /**
     * Delay between successive start times, 0.12 here; no alpha value uses it.
     */
    public static final float kAlphaGap = 0.12f;
    public static final float kAlphaDuration = 0.1f;
    
    /**
     * Slot 0 fades all entries, and slot i, for i from 1 to 6, slides entry i; the array is null
     * until setEffectArrayObjects runs.
     */
    protected Animate[] mAnimate = null;
    /**
     * Gate for AnimationUpdated: only setEffectArrayObjects sets it, and AnimationStop clears it.
     */
    private boolean isPlay = false;
    /**
     * Needs at least seven entries, since updates read index 6; a shorter list trips the caught
     * IndexOutOfBoundsException.
     */
    protected LinkedList<EffectObject> mIcon = null;

    public AnimationIconRain(WeatherRenderer weatherRenderer)
    {
        super(weatherRenderer);        
    }

    @Override
    public void AnimationEnded(Animate anim)
    {
        // Track 6 starts last at 1.27 and ends at 1.77, after every other track (the fade ends at
        // 1.55), so its end alone stands for the end of the icon.
        if(anim == mAnimate[6])
        {
            super.AnimationEnded(anim);
            
            if(mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null && mWeatherRenderer.getScenManager().getAnimationManager() != null)
            {
                mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(516);
            }
        }
    }

    @Override
    public void AnimationStop()
    {
        // Cleared before the base stop so any later update leaves the entries untouched.
        isPlay = false;
        super.AnimationStop();
    }

    @Override
    public void AnimationUpdated(Animate anim)
    {
        try
        {
            if(isPlay) {
                // Three travel ranges go to calcValue with the track's current value, starting at
                // 1, 0.5 or 0.6 and each ending at 0; a branch uses only the one it needs.
                float moveA = calcValue(1f,0f, anim.getCurrentValue());
                float moveB = calcValue(0.5f,0f, anim.getCurrentValue());
                float moveC = calcValue(0.6f,0f, anim.getCurrentValue());
                
                // Entries 1 and 2 use the range from 1, entries 3, 4 and 6 the range from 0.5, and
                // entry 5 the range from 0.6; only the Y offset changes.
                if(anim == mAnimate[1])
                {
                    mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetY = moveA;
                }
                else if(anim == mAnimate[2])
                {
                    mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetY = moveA;
                }
                else if(anim == mAnimate[3])
                {
                    mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetY = moveB;
                }
                else if(anim == mAnimate[4])
                {
                    mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetY = moveB;
                }
                else if(anim == mAnimate[5])
                {
                    mIcon.get(5).getDisplayInfos().getBackgroundInfo().texOffsetY = moveC;
                }
                else if(anim == mAnimate[6])
                {
                    mIcon.get(6).getDisplayInfos().getBackgroundInfo().texOffsetY = moveB;
                }
                else if (anim == mAnimate[0])
                {
                    // The fade sets one alpha on every entry, including entry 0, which no slide
                    // track moves.
                    for(int i=0; i < mIcon.size(); i++)
                        mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = anim.getCurrentValue();
                }
                
            }
        }
        catch (IndexOutOfBoundsException e)
        {
            // Logged and swallowed so the callback returns normally.
            SLog.e("", "AnimationIconRain : IndexOutOfBoundsException");
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            SLog.e("", "AnimationIconRain : NullPointerException");
            e.printStackTrace();
        }
        
    }

    @Override
    protected void setEndValues()
    {
    }
    
    @Override
    protected void setStartValues()
    {

    }

    public void setEffectArrayObjects(LinkedList<EffectObject> icon)
    {
        mIcon = icon;
        isPlay = true;
        
        try
        {
            // Seven tracks; calling this again discards the earlier array.
            mAnimate = new Animate[7];
            mAnimate[0] = new Animate(0f, 1f, 0.55f, 1.55f, InterpolationType.ELinear);
            mAnimate[0].addAnimateListener(this);

            // Start times step by 0.12 from 0.67: 0.67, 0.79, 0.91, 1.03, 1.15 and 1.27. With
            // their lengths the tracks end at 1.17, 1.29, 1.41, 1.33, 1.55 and 1.77.
            float _startTime = 0.55f + kAlphaGap;
            
            mAnimate[1] = new Animate(0f, 1f, _startTime, _startTime + kMoveDurationA, InterpolationType.ELinear);
            mAnimate[1].addAnimateListener(this);

            _startTime = _startTime + kAlphaGap;
            mAnimate[2] = new Animate(0f, 1f, _startTime, _startTime + kMoveDurationA, InterpolationType.ELinear);
            mAnimate[2].addAnimateListener(this);

            _startTime = _startTime + kAlphaGap;
            mAnimate[3] = new Animate(0f, 1f, _startTime, _startTime + kMoveDurationA, InterpolationType.ELinear);
            mAnimate[3].addAnimateListener(this);

            _startTime = _startTime + kAlphaGap;
            // Track 4 ends at 1.03 + 0.3 = 1.33, before track 3, which started earlier but runs
            // 0.5.
            mAnimate[4] = new Animate(0f, 1f, _startTime, _startTime + kMoveDurationB, InterpolationType.ELinear);
            mAnimate[4].addAnimateListener(this);

            _startTime = _startTime + kAlphaGap;
            mAnimate[5] = new Animate(0f, 1f, _startTime, _startTime + kMoveDurationC, InterpolationType.ELinear);
            mAnimate[5].addAnimateListener(this);

            _startTime = _startTime + kAlphaGap;
            mAnimate[6] = new Animate(0f, 1f, _startTime, _startTime + kMoveDurationA, InterpolationType.ELinear);
            mAnimate[6].addAnimateListener(this);
        }
        catch (IndexOutOfBoundsException e)
        {
            SLog.e("", "AnimationIconRain : IndexOutOfBoundsException");
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            SLog.e("", "AnimationIconRain : NullPointerException");
            e.printStackTrace();
        }
    }
    
    @Override
    public Animate setupAnimations()
    {
        // Built from the array as it stands, so setEffectArrayObjects has to have run first; the
        // stagger lives in each track's own times.
        AnimateSet alpha = new AnimateSet();
        
        alpha.playTogether(mAnimate);
        return alpha;
    }
}
