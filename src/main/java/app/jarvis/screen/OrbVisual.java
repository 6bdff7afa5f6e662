/*
 * Holds the orb's colour constants, a particle cloud built once when the class loads, and the
 * SiriOrb composable that animates and draws the orb. SiriOrb remembers its animation state across
 * recompositions and starts OrbEffectBlock as a launched effect. On each pass that is not skipped,
 * it eases speed, size and amplitude toward targets chosen by phase and hands them to an
 * OrbCanvasDrawer. The particle list is static, so every orb instance shares it.
 */
package app.jarvis.screen;

import assistant.AssistantState;

import base.Unit;

import checks.Intrinsics;

import collections.CollectionsKt;

import colors.ColorUtils;

import functions.BiCallback;
import functions.Callback;

import numbers.ListParser;

import random.SeededRandom;

import ranges.NumberRange;
import ranges.NumberRangeIterator;

import runtime.ComposeRuntime;
import runtime.ComposerConstants;
import runtime.ComposerImpl;
import runtime.EmptySentinel;
import runtime.FloatState;
import runtime.LongState;
import runtime.RecomposeScope;
import runtime.StateIdRegistry;

import ui.Modifier;

import widgets.CloseableKt;

import androidx.compose.runtime.Composer;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class OrbVisual {

    public static final long colorPaleBlue = ColorUtils.color(4293441611L);
    public static final long colorBrightCyan = ColorUtils.color(4294961574L);
    public static final long colorDeepPurple = ColorUtils.color(4281721052L);
    public static final long colorSoftPink = ColorUtils.color(4293089279L);

    /**
     * Holds PlayerState entries, which OrbCanvasDrawer reads as sphere positions, twinkle phase,
     * size and colour kind.
     */
    public static final ArrayList particles;

    static {
        // This is the golden angle, about 2.4 rad; stepping each index by it spreads the spiral
        // evenly around the sphere.
        double g = Math.PI * (3 - Math.sqrt(5.0));
        // The generator starts from the same hand-set state at every class load, and its first 64
        // outputs are discarded before any particle attribute is drawn.
        SeededRandom random = new SeededRandom();
        random.state0 = 7;
        random.state1 = 0;
        random.state2 = 0;
        random.state3 = 0;
        random.state4 = -8;
        random.counter = 7168;
        for (int i = 0; i < 64; i++) {
            random.nextInt();
        }
        NumberRange range = ListParser.intRange(0, 760);
        ArrayList l1 = new ArrayList(CollectionsKt.collectionSizeOrDefault(range));
        Iterator it = range.iterator();
        while (((NumberRangeIterator) it).hasNext) {
            int i = ((NumberRangeIterator) it).nextInt();
            // z runs from 1 at index 0 down to -1 at index 759; the max guard keeps the square
            // root defined if z goes past ±1.
            float z = 1 - (i / 759F) * 2;   //hacemos que las particulas tengan una forma esferica
            // This is the radius of the horizontal circle at height z, which keeps points on the
            // unit sphere; z = 0.6 gives 0.8.
            float radius = (float) Math.sqrt(Math.max(0F, 1 - z * z));
            double angle = g * i;
            // This draw decides the colour kind: below 0.055 gives kind 1, from 0.055 up to 0.085
            // gives kind 2, and anything else gives kind 0. Java evaluates arguments left to
            // right, so the next two draws, made inside the constructor call, set the phase
            // (scaled by 2π) and the size (1.1 × draw + 0.8).
            float phase = random.nextFloat();
            l1.add(new PlayerState(
                    (float) (Math.cos(angle) * radius),
                    z,
                    (float) (Math.sin(angle) * radius),
                    random.nextFloat() * 6.2831855F,
                    random.nextFloat() * 1.1F + 0.8F,
                    (phase < 0.055F) ? 1 : ((phase < 0.085F) ? 2 : 0)
            ));
        }
        particles = l1;
    }

    public static final void SiriOrb(AssistantState fase, Modifier modifier, Composer composer, int i) {
        Intrinsics.checkNotNullParameter(fase, "fase");
        ComposerImpl s = (ComposerImpl) composer;
        s.startRestartGroup(395564463);
        int i1;
        // When the caller has left the fase bits (mask 6) clear, fase is compared against the slot
        // table and 4 (changed) or 2 (same) is recorded there; modifier does the same under mask
        // 48, using 32 or 16.
        if ((i & 6) == 0) {
            i1 = (s.changed(fase) ? 4 : 2) | i;
        } else {
            i1 = i;
        }
        int i2 = (i & 48) == 0 ? i1 | (s.changed(modifier) ? 32 : 16) : i1;
        // (i2 & 19) == 18 means both parameters are unchanged and the force bit is clear, so when
        // the composer allows skipping, the whole body is skipped.
        if ((i2 & 19) == 18 && s.getSkipping()) {
            s.skipToGroupEnd();
        } else {
            // Each replaceable group remembers one state object and creates it only while its slot
            // still holds the EMPTY sentinel. The group keys and this order must stay fixed, or
            // slots would be read back as the wrong states.
            s.startReplaceableGroup(925685192);
            Object clockSlot = s.rememberedValue();
            EmptySentinel empty = ComposerConstants.EMPTY;
            if (clockSlot == empty) {
                int firstId = StateIdRegistry.firstId;
                clockSlot = new LongState(0L);
                s.updateRememberedValue(clockSlot);
            }
            LongState clock = (LongState) clockSlot;
            s.end(false);
            s.startReplaceableGroup(925686825);
            Object speedSlot = s.rememberedValue();
            if (speedSlot == empty) {
                speedSlot = ComposeRuntime.mutableFloatStateOf(0.0F);
                s.updateRememberedValue(speedSlot);
            }
            FloatState speedS = (FloatState) speedSlot;
            s.end(false);
            s.startReplaceableGroup(925688494);
            Object speedTargetSlot = s.rememberedValue();
            if (speedTargetSlot == empty) {
                // The initial speed target 0.0012 and the initial size 0.35 match the targets for
                // the default phases below, so an idle orb starts without easing.
                speedTargetSlot = ComposeRuntime.mutableFloatStateOf(0.0012F);
                s.updateRememberedValue(speedTargetSlot);
            }
            FloatState speedTarget = (FloatState) speedTargetSlot;
            s.end(false);
            s.startReplaceableGroup(925690412);
            Object sizeSlot = s.rememberedValue();
            if (sizeSlot == empty) {
                sizeSlot = ComposeRuntime.mutableFloatStateOf(0.35F);
                s.updateRememberedValue(sizeSlot);
            }
            FloatState size = (FloatState) sizeSlot;
            s.end(false);
            s.startReplaceableGroup(925692297);
            Object amplitudeSlot = s.rememberedValue();
            if (amplitudeSlot == empty) {
                amplitudeSlot = ComposeRuntime.mutableFloatStateOf(0.0F);
                s.updateRememberedValue(amplitudeSlot);
            }
            FloatState amplitude = (FloatState) amplitudeSlot;
            s.end(false);
            s.startReplaceableGroup(925694025);
            Object targetAmpSlot = s.rememberedValue();
            if (targetAmpSlot == empty) {
                targetAmpSlot = ComposeRuntime.mutableFloatStateOf(0.0F);
                s.updateRememberedValue(targetAmpSlot);
            }
            FloatState targetAmp = (FloatState) targetAmpSlot;
            s.end(false);
            s.startReplaceableGroup(925695785);
            Object volumeSlot = s.rememberedValue();
            if (volumeSlot == empty) {
                volumeSlot = ComposeRuntime.mutableFloatStateOf(0.0F);
                s.updateRememberedValue(volumeSlot);
            }
            FloatState volume = (FloatState) volumeSlot;
            s.end(false);
            s.startReplaceableGroup(925697512);
            Object timeSourceSlot = s.rememberedValue();
            if (timeSourceSlot == empty) {
                int firstId = StateIdRegistry.firstId;
                timeSourceSlot = new LongState(0L);
                s.updateRememberedValue(timeSourceSlot);
            }
            LongState timeSource = (LongState) timeSourceSlot;
            s.end(false);
            Unit unit = Unit.INSTANCE;
            s.startReplaceableGroup(925699927);
            Object effectSlot = s.rememberedValue();
            BiCallback effectBlock;
            if (effectSlot == empty) {
                // The effect block captures these remembered holders and is itself remembered;
                // keyed on Unit, the LaunchedEffect starts once while SiriOrb stays in
                // composition.
                effectBlock = new OrbEffectBlock(timeSource, clock, speedS, speedTarget, volume, targetAmp, null);
                s.updateRememberedValue(effectBlock);
            } else {
                effectBlock = (BiCallback) effectSlot;
            }
            s.end(false);
            ComposeRuntime.LaunchedEffect(effectBlock, s, unit);
            int speedOrdinal = fase.ordinal();
            // Target rotation speed by phase ordinal: 1 gives 0.003, 2 or 3 give 0.01, 4 gives
            // 0.0045, and any other gives 0.0012. The size targets on the next line follow the
            // same mapping with 1.0, 0.72, 0.88 and 0.35.
            float speedT = (speedOrdinal != 1) ? ((speedOrdinal == 2 || speedOrdinal == 3) ? 0.01F : ((speedOrdinal != 4) ? 0.0012F : 0.0045F)) : 0.003F;
            int sizeOrdinal = fase.ordinal();
            float sizeT = (sizeOrdinal != 1) ? ((sizeOrdinal == 2 || sizeOrdinal == 3) ? 0.72F : ((sizeOrdinal != 4) ? 0.35F : 0.88F)) : 1.0F;
            float v = speedTarget.getFloatValue();
            // Easing happens only when SiriOrb recomposes, and each pass moves 5% of the way (6%
            // for size); a speed target of 0.0012 heading to 0.01 becomes 0.00164.
            speedTarget.setFloatValue(v + (speedT - speedTarget.getFloatValue()) * 0.05F);
            float n = size.getFloatValue();
            size.setFloatValue(n + (sizeT - size.getFloatValue()) * 0.06F);
            float ampT;
            int ampOrdinal = fase.ordinal();
            // Ordinal 1 aims for 0.2 plus 55% of targetAmp. Ordinal 4 builds an irregular envelope
            // from three multiplied sines of the clock, floored at 0, giving 0.35 to 1.25 before
            // the targetAmp term and the cap at 1. Other phases aim for 0.
            if (ampOrdinal == 1) {
                ampT = 0.2F + targetAmp.getFloatValue() * 0.55F;
            } else if (ampOrdinal == 4) {
                double w1 = Math.sin(clock.getLongValue() * 0.023);
                double w2 = Math.sin(clock.getLongValue() * 0.011) * w1;
                double w3 = Math.sin(clock.getLongValue() * 0.0047) * w2;
                float rms = Math.max(0F, (float) w3);
                float speaking = 0.35F + 0.9F * rms;
                ampT = Math.min(1F, speaking + targetAmp.getFloatValue() * 0.2F);
            } else ampT = 0F;
            float m = amplitude.getFloatValue();
            // HABLA eases amplitude by 30% per pass; every other phase eases by 10%.
            amplitude.setFloatValue(m + (ampT - amplitude.getFloatValue()) * ((fase == AssistantState.HABLA) ? 0.3F : 0.1F));
            s.startReplaceableGroup(925743453);
            // A value of 4 in the fase bits means fase changed, which forces a new drawer that
            // captures the new phase; otherwise the remembered drawer is reused.
            int i4 = ((i2 & 14) == 4) ? 1 : 0;
            Object drawerSlot = s.rememberedValue();
            Callback drawWrapper;
            if (i4 != 0 || drawerSlot == empty) {
                // The drawer receives clock as its time source, size as its volume and speedS as
                // its rotation angle.
                drawWrapper = new OrbCanvasDrawer(fase, amplitude, clock, size, speedS);
                s.updateRememberedValue(drawWrapper);
            } else {
                drawWrapper = (Callback) drawerSlot;
            }
            s.end(false);
            // Shifting right by 3 moves the modifier's changed bits down into the first-parameter
            // position that Canvas expects.
            CloseableKt.Canvas(modifier, drawWrapper, s, (i2 >> 3) & 14);
        }
        RecomposeScope x = s.endRestartGroup();
        // When this scope is invalidated, the block re-runs SiriOrb with the same fase, modifier
        // and original flags.
        if (x != null) x.block = new ComposeLambdaWrapper(i, 0, fase, modifier);
    }
}
