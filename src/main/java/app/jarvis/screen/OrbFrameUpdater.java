package app.jarvis.screen;

import base.Unit;

import functions.Callback;

import numbers.ListParser;

import random.RandomSource;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableLongState;

import java.util.ArrayList;

/**
 * Per-frame tick. It advances offsetX, random-walks pointerX and integrates pointerX into
 * glowLevel.
 */
public final class OrbFrameUpdater implements Callback {

    public final MutableLongState lastFrameTime;

    public final MutableLongState elapsedTime;

    public final MutableFloatState offsetX;

    public final MutableFloatState speedX;

    public final MutableFloatState pointerX;

    public final MutableFloatState glowLevel;

    public OrbFrameUpdater(MutableLongState lastFrameTime, MutableLongState elapsedTime, MutableFloatState offsetX, MutableFloatState speedX, MutableFloatState pointerX, MutableFloatState glowLevel) {
        
        this.lastFrameTime = lastFrameTime;
        this.elapsedTime = elapsedTime;
        this.offsetX = offsetX;
        this.speedX = speedX;
        this.pointerX = pointerX;
        this.glowLevel = glowLevel;
    }

    @Override
    public final Object invoke(Object arg) {
        // The argument is a frame time in nanoseconds. It is converted to milliseconds.
        long nano = (Long) arg;
        long current = nano / 1000000;
        MutableLongState f = this.lastFrameTime;
        // frame delta in ms, capped at 50
        float delta = (f.getLongValue() == 0L) ? 16F : Math.min(50F, current - f.getLongValue());
        f.setLongValue(current);
        elapsedTime.setLongValue(current);
        MutableFloatState g = this.offsetX;
        g.setFloatValue(g.getFloatValue() + speedX.getFloatValue() * delta);
        MutableFloatState g2 = this.pointerX;
        // A uniform nudge in [-0.25, 0.25) is added, then the value decays by 12% per frame
        // regardless of delta.
        g2.setFloatValue(g2.getFloatValue() + 0.5F * (RandomSource.defaultRandom.nextFloat() - 0.5F));
        g2.setFloatValue(g2.getFloatValue() * 0.88F);
        MutableFloatState g3 = this.glowLevel;
        float n = g3.getFloatValue();
        // Example: pointerX 0.1 with delta 16 raises the glow by 0.0064. The result stays within
        // [0,1].
        g3.setFloatValue(ListParser.clamp(n + g2.getFloatValue() * delta * 0.004F, 0F, 1F));
        return Unit.INSTANCE;
    }
}
