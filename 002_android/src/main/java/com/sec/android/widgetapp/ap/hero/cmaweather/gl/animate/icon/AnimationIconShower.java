/*
 * Animates a list of effect objects as a six-entry icon. A fade track raises every entry's alpha
 * from 0 to 1, and five equal slide tracks, started 0.1 apart, move both background texture
 * offsets of entries 1 to 5. setEffectArrayObjects stores the list, arms the isPlay gate and
 * creates the tracks, and it has to run before setupAnimations bundles them into one set and
 * before any callback arrives. Updates are routed by matching the calling track against the array
 * slots. The end of slide track 5 goes to the base class and the scene's animation manager, and
 * AnimationStop closes the gate.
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

public class AnimationIconShower extends AnimationEffectObject
{    
    /**
     * Length of every slide track.
     */
    public static final float kMoveDuration = .5f;
    /**
     * Delay between the start times of successive tracks, counted from the fade's start at 0.55.
     */
    public static final float kAlphaGap = 0.1f;
    public static final float kAlphaDuration = 0.1f;
    
    /**
     * Slot 0 fades, and slot i, for i from 1 to 5, slides entry i; the array is null until
     * setEffectArrayObjects runs.
     */
    protected Animate[] mAnimate = null;
    /**
     * Gate for AnimationUpdated: true after setEffectArrayObjects, false after AnimationStop.
     */
    private boolean isPlay = false;
    /**
     * Must hold at least six entries because index 5 is read.
     */
    protected LinkedList<EffectObject> mIcon = null;

    public AnimationIconShower(WeatherRenderer weatherRenderer)
    {
        super(weatherRenderer);        
    }

    @Override
    public void AnimationEnded(Animate anim)
    {
        // Track 5 starts at 1.05 and ends at about 1.55, alongside the fade, so its end marks the
        // end of the whole icon.
        if(anim == mAnimate[5])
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
        // Cleared before the base stop so later updates leave the entries as they are.
        isPlay = false;
        super.AnimationStop();
    }

    @Override
    public void AnimationUpdated(Animate anim)
    {
        try
        {
            if(isPlay) {
                // Each slide passes its current value to calcValue with the pair (1, 0) for Y and
                // (-0.5, 0) for X; all five slides use the same pairs, so they move alike and
                // differ only in start time.
                float moveY = calcValue(1f,0f, anim.getCurrentValue());
                float moveX = calcValue(-0.5f,0f, anim.getCurrentValue());
                if(anim == mAnimate[1])
                {
                    mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
                    mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetX = moveX;
                }
                else if(anim == mAnimate[2])
                {
                    mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
                    mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetX = moveX;
                }
                else if(anim == mAnimate[3])
                {
                    mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
                    mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetX = moveX;
                }
                else if(anim == mAnimate[4])
                {
                    mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
                    mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetX = moveX;
                }
                else if(anim == mAnimate[5])
                {
                    mIcon.get(5).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
                    mIcon.get(5).getDisplayInfos().getBackgroundInfo().texOffsetX = moveX;
                }
                else if (anim == mAnimate[0])
                {
                    // The same alpha goes to every entry; at time 1.05, halfway through the fade,
                    // each entry is at 0.5.
                    for(int i=0; i < mIcon.size(); i++)
                        mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = anim.getCurrentValue();
                }
            }
        }
        catch (IndexOutOfBoundsException e)
        {
            // Logged and swallowed so the callback returns normally.
            SLog.e("", "AnimationIconShower : IndexOutOfBoundsException");
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            SLog.e("", "AnimationIconShower : NullPointerException");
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
            // Six tracks; each call builds a new array.
            mAnimate = new Animate[6];
            mAnimate[0] = new Animate(0f, 1f, 0.55f, 1.55f, InterpolationType.ELinear);
            mAnimate[0].addAnimateListener(this);

            // Slide start times are 0.65, 0.75, 0.85, 0.95 and 1.05, each lasting 0.5, so the
            // slides end between 1.15 and 1.55.
            float _startTime = 0.55f + kAlphaGap;
            
            mAnimate[1] = new Animate(0f, 1f, _startTime, _startTime + kMoveDuration, InterpolationType.ELinear);
            mAnimate[1].addAnimateListener(this);

            _startTime = _startTime + kAlphaGap;
            mAnimate[2] = new Animate(0f, 1f, _startTime, _startTime + kMoveDuration, InterpolationType.ELinear);
            mAnimate[2].addAnimateListener(this);

            _startTime = _startTime + kAlphaGap;
            mAnimate[3] = new Animate(0f, 1f, _startTime, _startTime + kMoveDuration, InterpolationType.ELinear);
            mAnimate[3].addAnimateListener(this);

            _startTime = _startTime + kAlphaGap;
            mAnimate[4] = new Animate(0f, 1f, _startTime, _startTime + kMoveDuration, InterpolationType.ELinear);
            mAnimate[4].addAnimateListener(this);

            _startTime = _startTime + kAlphaGap;
            mAnimate[5] = new Animate(0f, 1f, _startTime, _startTime + kMoveDuration, InterpolationType.ELinear);
            mAnimate[5].addAnimateListener(this);
        }
        catch (IndexOutOfBoundsException e)
        {
            SLog.e("", "AnimationIconShower : IndexOutOfBoundsException");
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            SLog.e("", "AnimationIconShower : NullPointerException");
            e.printStackTrace();
        }
    }
    
    @Override
    public Animate setupAnimations()
    {
        // The tracks start together; their stagger comes from the times each one was built with.
        AnimateSet alpha = new AnimateSet();
        
        alpha.playTogether(mAnimate);
        return alpha;
    }


}
