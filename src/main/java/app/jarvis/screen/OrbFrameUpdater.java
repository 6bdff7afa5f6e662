/*
 * Per-frame callback that divides its frame time by 1,000,000 and stores the result as both the
 * last-frame time and the elapsed time. It advances offsetX by speed × frame delta, lets pointerX
 * random-walk with damping, and nudges glowLevel by pointerX, clamped to [0, 1]. The shared state
 * holders are changed in place for whoever reads them next.
 */
package app.jarvis.screen;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.random.Random;

import kotlin.ranges.RangesKt;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableLongState;

import java.util.ArrayList;

public final class OrbFrameUpdater implements Function1 {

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
        long nano = (Long) arg;
        long current = nano / 1000000;
        MutableLongState lastFrame = this.lastFrameTime;
        // frame delta in ms, capped at 50
        float delta = (lastFrame.getLongValue() == 0L) ? 16F : Math.min(50F, current - lastFrame.getLongValue());
        lastFrame.setLongValue(current);
        elapsedTime.setLongValue(current);
        MutableFloatState offset = this.offsetX;
        offset.setFloatValue(offset.getFloatValue() + speedX.getFloatValue() * delta);
        MutableFloatState pointer = this.pointerX;
        // Each frame adds jitter of up to ±0.25 and then decays by 0.88, which keeps pointerX
        // centred on zero and below about 1.83 in magnitude.
        pointer.setFloatValue(pointer.getFloatValue() + 0.5F * (Random.Default.nextFloat() - 0.5F));
        pointer.setFloatValue(pointer.getFloatValue() * 0.88F);
        MutableFloatState glow = this.glowLevel;
        float glowBefore = glow.getFloatValue();
        // With a 16 ms delta and a pointerX of 0.5, glow moves by 0.5·16·0.004 = 0.032 in that
        // frame.
        glow.setFloatValue(RangesKt.coerceIn(glowBefore + pointer.getFloatValue() * delta * 0.004F, 0F, 1F));
        return Unit.INSTANCE;
    }
}
