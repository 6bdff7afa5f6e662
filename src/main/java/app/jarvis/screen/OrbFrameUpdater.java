package app.jarvis.screen;

import base.Unit;

import functions.Callback;

import numbers.ListParser;

import random.RandomSource;

import runtime.FloatState;
import runtime.LongState;

import java.util.ArrayList;

/**
 * Per-frame tick. It advances offsetX, random-walks pointerX and integrates pointerX into
 * glowLevel.
 */
public final class OrbFrameUpdater implements Callback {

    public final LongState lastFrameTime;

    public final LongState elapsedTime;

    public final FloatState offsetX;

    public final FloatState speedX;

    public final FloatState pointerX;

    public final FloatState glowLevel;

    public OrbFrameUpdater(LongState lastFrameTime, LongState elapsedTime, FloatState offsetX, FloatState speedX, FloatState pointerX, FloatState glowLevel) {
        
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
        ArrayList ps = OrbVisual.particles;
        LongState f = this.lastFrameTime;
        // frame delta in ms, capped at 50
        float delta = (f.getLongValue() == 0L) ? 16F : Math.min(50F, current - f.getLongValue());
        f.setLongValue(current);
        elapsedTime.setLongValue(current);
        FloatState g = this.offsetX;
        g.setFloatValue(g.getFloatValue() + speedX.getFloatValue() * delta);
        FloatState g2 = this.pointerX;
        // A uniform nudge in [-0.25, 0.25) is added, then the value decays by 12% per frame
        // regardless of delta.
        g2.setFloatValue(g2.getFloatValue() + 0.5F * (RandomSource.defaultRandom.nextFloat() - 0.5F));
        g2.setFloatValue(g2.getFloatValue() * 0.88F);
        FloatState g3 = this.glowLevel;
        float n = g3.getFloatValue();
        // Example: pointerX 0.1 with delta 16 raises the glow by 0.0064. The result stays within
        // [0,1].
        g3.setFloatValue(ListParser.clamp(n + g2.getFloatValue() * delta * 0.004F, 0F, 1F));
        return Unit.INSTANCE;
    }
}
