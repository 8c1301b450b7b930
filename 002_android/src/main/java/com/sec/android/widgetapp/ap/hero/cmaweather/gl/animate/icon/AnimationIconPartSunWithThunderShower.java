/*
 * Animates a list of effect objects as one icon. A one-second fade raises every entry's alpha,
 * four staggered tracks slide the background texture offsets of entries 1 to 4, and a last track
 * flickers entry 5's alpha on and off. setEffectArrayObjects must run first: it stores the list,
 * arms the isPlay flag and builds the six Animate tracks that setupAnimations then bundles to play
 * together. Each track reports back through AnimationUpdated, which picks the entry to change by
 * comparing the reporting track with the array slots by identity. When the flicker track ends, the
 * end goes to the base class and the scene's animation manager, and AnimationStop clears isPlay so
 * later updates change nothing.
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

public class AnimationIconPartSunWithThunderShower extends AnimationEffectObject
{    
    /**
     * Used only as the delay between the start times of successive tracks, including the first
     * slide after the fade; no alpha value comes from it.
     */
    public static final float kAlphaGap = 0.1f;
    public static final float kAlphaDuration = 0.1f;
    /**
     * Length of each of the four texture-slide tracks, on the same time scale as the start times.
     */
    public static final float kMoveDuration = .5f;
    
    /**
     * Slot 0 fades all entries, slots 1 to 4 slide entries 1 to 4, and slot 5 flickers entry 5;
     * the array is null until setEffectArrayObjects runs.
     */
    protected Animate[] mAnimate = null;
    /**
     * Gate for AnimationUpdated, set true only by setEffectArrayObjects and false by
     * AnimationStop.
     */
    private boolean isPlay = false;
    /**
     * The update code reads indices 0 to 5, so a list with fewer than six entries ends in the
     * caught IndexOutOfBoundsException.
     */
    protected LinkedList<EffectObject> mIcon = null;

    public AnimationIconPartSunWithThunderShower(WeatherRenderer weatherRenderer)
    {
        super(weatherRenderer);
    }

    @Override
    public void AnimationEnded(Animate anim)
    {
        // Only the flicker track, which ends last at about 2.55, counts as the end of the whole
        // icon; endings of the other tracks are ignored.
        if(anim == mAnimate[5])
        {
            super.AnimationEnded(anim);
            
            // Each link of the chain is checked, so a renderer without a scene or animation
            // manager just skips the notification.
            if(mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null && mWeatherRenderer.getScenManager().getAnimationManager() != null)
            {
                mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(516);
            }
        }
    }

    @Override
    public void AnimationStop()
    {
        // Cleared first so that any update delivered afterwards leaves the entries as they are.
        isPlay = false;
        super.AnimationStop();
    }

    @Override
    public void AnimationUpdated(Animate anim)
    {
        try
        {
            if(isPlay) {
                // Both offsets are worked out for every track, though only the slide tracks use
                // them; calcValue gets the track's current value with the Y pair (1, 0) and the X
                // pair (-0.5, 0).
                float moveY = calcValue(1f,0f, anim.getCurrentValue());
                float moveX = calcValue(-0.5f,0f, anim.getCurrentValue());
                
                // Tracks are matched by identity, so each slot drives one entry; track i, for i
                // from 1 to 4, moves entry i.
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
                    // Flicker: hidden, shown, hidden, then shown
                    if(anim.getCurrentValue() > 0f && anim.getCurrentValue() <= 2f)
                        mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 0f;
                    else if(anim.getCurrentValue() > 2f && anim.getCurrentValue() <= 3f)
                        mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 1f;
                    else if(anim.getCurrentValue() > 3f && anim.getCurrentValue() <= 4f)
                        mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 0f;
                    else
                        mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 1f;
                }
                else if (anim == mAnimate[0])
                {
                    // The fade writes one alpha, going from 0 to 1 between 0.55 and 1.55, to every
                    // entry including entry 5, so at 1.05 each entry is at alpha 0.5.
                    for(int i=0; i < mIcon.size(); i++)
                        mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = anim.getCurrentValue();
                }
            }
        }
        catch (IndexOutOfBoundsException e)
        {
            // Errors from a short or null list are logged and swallowed so the callback returns
            // normally.
            SLog.e("", "AnimationIconPartSunWithThunderShower : IndexOutOfBoundsException");
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            SLog.e("", "AnimationIconPartSunWithThunderShower : NullPointerException");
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
            // Six tracks, one per index from 0 to 5; each call replaces any earlier array with a
            // fresh one.
            mAnimate = new Animate[6];
            // Fade track: value 0 to 1, linear, with the third and fourth arguments as start and
            // end times 0.55 and 1.55.
            mAnimate[0] = new Animate(0f, 1f, 0.55f, 1.55f, InterpolationType.ELinear);
            mAnimate[0].addAnimateListener(this);

            // The first slide starts one gap after the fade starts, 0.55 + 0.1 = 0.65, then 0.75,
            // 0.85 and 0.95; each runs 0.5, so the last slide ends at 1.45.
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
            // The flicker value runs from 0 to 5 over 1.5 starting at 1.05, so one unit takes 0.3:
            // entry 5 is hidden until value 2 at 1.65, shown until 1.95, hidden until 2.25, and
            // shown from then to the end at 2.55.
            mAnimate[5] = new Animate(0f, 5f, _startTime, _startTime + 1.5f, InterpolationType.ELinear);
            mAnimate[5].addAnimateListener(this);
        }
        catch (IndexOutOfBoundsException e)
        {
            SLog.e("", "AnimationIconPartSunWithThunderShower : IndexOutOfBoundsException");
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            SLog.e("", "AnimationIconPartSunWithThunderShower : NullPointerException");
            e.printStackTrace();
        }
    }
    
    @Override
    public Animate setupAnimations()
    {
        // The tracks must already exist from setEffectArrayObjects; they start as one set, and the
        // stagger comes from the times built into each track.
        AnimateSet alpha = new AnimateSet();
        
        alpha.playTogether(mAnimate);
        return alpha;
    }
}
