package com.soldaro.tutorialsbee.animation;

import android.animation.ObjectAnimator;

import com.github.lzyzsd.circleprogress.DonutProgress;

/**
 * Fills a DonutProgress from 0 up to the progress it was given.
 */
public class DonutAnimator {

    private static int target;

    public static void prepare(DonutProgress donut) {
        target = donut.getProgress();
        donut.setProgress(0);
    }

    public static void animate(DonutProgress donut) {
        ObjectAnimator.ofInt(donut, "progress", 0, target).setDuration(1000).start();
    }
}
