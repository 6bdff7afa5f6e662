/*
 * Draws one frame of the assistant orb on a Compose Canvas from the current phase and four
 * animated state holders. It first derives a pulse scale from the phase, amplitude and clock. It
 * then paints, in order, a radial glow, a stroked ring scaled by that pulse, a fixed thin ring, a
 * rotating square during the PIENSA and ESCRIBE phases, and last every entry of
 * OrbVisual.particles projected from a spinning, tilted sphere. All animated values are read
 * inside invoke at draw time, not at construction.
 */
package app.jarvis.screen;

import assistant.AssistantState;

import base.IntentTarget;
import base.Unit;

import checks.Intrinsics;

import colors.ColorValue;
import colors.RadialGradientBrush;

import draw.DrawScope;
import draw.Fill;
import draw.Stroke;

import drawing.DrawContext;

import functions.Callback;

import geometry.OffsetUtils;

import numbers.ListParser;

import runtime.FloatState;
import runtime.LongState;

import sizes.SizeUtils;

import transform.DeltaListener;

import widgets.SizeMaker;

import java.util.ArrayList;

public final class OrbCanvasDrawer implements Callback {

    /**
     * Fixed at construction; SiriOrb builds a new drawer when its phase argument changes.
     */
    public final AssistantState phase;

    public final FloatState amplitude;

    public final LongState timeSource;

    public final FloatState volume;

    /**
     * Used as an angle in radians for spinning the particles around the vertical axis; SiriOrb
     * passes its speed state here and its size state as volume.
     */
    public final FloatState rotation;

    public OrbCanvasDrawer(AssistantState phase, FloatState amplitude, LongState timeSource, FloatState volume, FloatState rotation) {
        
        this.phase = phase;
        this.amplitude = amplitude;
        this.timeSource = timeSource;
        this.volume = volume;
        this.rotation = rotation;
    }

    @Override
    public final Object invoke(Object arg) {
        DrawScope drawScope = (DrawScope) arg;
        Intrinsics.checkNotNullParameter(drawScope, "$this$Canvas");
        float w = SizeUtils.width(drawScope.getSize());
        float h = SizeUtils.height(drawScope.getSize());
        float cx = w / 2F;
        float cy = h / 2F;
        // The orb radius is 33.5% of the shorter side, so a 300 by 200 canvas gives 67.
        float radius = Math.min(w, h) * 0.335F;
        AssistantState h2 = phase;
        int ordinal = h2.ordinal();
        FloatState i = this.amplitude;
        LongState j = timeSource;
        float scale;
        // Phase ordinal 1 breathes at 0.004 rad per clock unit, scaling by up to ±1.2% plus 2.2%
        // per unit of amplitude. Ordinal 4 is driven by amplitude alone, so amplitude 1 gives a
        // scale of 1.055. Every other phase breathes slowly at 0.0016 rad per clock unit.
        if (ordinal == 1) {
            float wave = (float)
                    Math.sin(j.getLongValue() * 0.004) * 0.012F;
            scale = wave + 1F + i.getFloatValue() * 0.022F;
        } else if (ordinal != 4) {
            float wave = (float)
                    Math.sin(j.getLongValue() * 0.0016) * 0.012F;
            scale = wave + 1F;
        } else {
            scale = i.getFloatValue() * 0.055F + 1F;
        }
        FloatState k = this.volume;
        // The glow is transparent up to 55% of its radius, peaks at 80%, and is transparent again
        // at the edge. The peak alpha is half of 0.13 + 0.25·volume + 0.1·amplitude, so volume 0.4
        // and amplitude 0.5 give (0.13 + 0.1 + 0.05) / 2 = 0.14.
        IntentTarget[] stops = {
                new IntentTarget(
                Float.valueOf(0.55F),
                new ColorValue(ColorValue.withAlpha(0F,
                        OrbVisual.colorPaleBlue))),
                new IntentTarget(
                Float.valueOf(0.8F),
                new ColorValue(ColorValue.withAlpha((k.getFloatValue() * 0.25F + 0.13F
                        + i.getFloatValue() * 0.1F) * 0.5F,
                        OrbVisual.colorPaleBlue))),
                new IntentTarget(
                Float.valueOf(1F),
                new ColorValue(ColorValue.withAlpha(0F,
                        OrbVisual.colorPaleBlue))
                )
        };
        long center = OffsetUtils.of(cx, cy);
        float glowRadius = radius * 1.9F;
        // The brush takes colours and offsets as separate lists, so the stop pairs are split while
        // keeping their order.
        ArrayList colors = new ArrayList<>(3);
        for (int n = 0; n < 3; n++) {
            colors.add(new ColorValue(((ColorValue) stops[n].second).value));
        }
        ArrayList offsets = new ArrayList<>(3);
        for (int n = 0; n < 3; n++) {
            offsets.add(Float.valueOf(((Number) stops[n].first).floatValue()));
        }
        // The glow reaches 1.9 × radius, beyond the sphere, and is filled with the radial brush
        // centred on the canvas.
        drawScope.drawCircle(new RadialGradientBrush(colors, offsets, center, glowRadius, 0),
                glowRadius, OffsetUtils.of(cx, cy), 1F, Fill.INSTANCE, null, 3);
        float ringRadius = radius * 1.12F;
        {
            // Ring alpha rises from 0.35 at zero volume to 0.9 at volume 1; this is the only ring
            // that follows the pulse scale.
            long color = ColorValue.withAlpha(k.getFloatValue() * 0.55F + 0.35F,
                    OrbVisual.colorPaleBlue);
            DrawScope.drawCircle$default(drawScope, color,
                    ringRadius * scale,
                    OffsetUtils.of(cx, cy),
                    new Stroke(drawScope.getDensity() * 2.2F), 104);
        }
        {
            long color = ColorValue.withAlpha(0.22F,
                    OrbVisual.colorDeepPurple);
            // The second ring, at 1.2 × radius, neither pulses nor reacts to audio.
            DrawScope.drawCircle$default(drawScope, color, radius * 1.2F,
                    OffsetUtils.of(cx, cy),
                    new Stroke(drawScope.getDensity() * 1.2F), 104);
        }
        AssistantState thinkingPhase = AssistantState.PIENSA;
        AssistantState writingPhase = AssistantState.ESCRIBE;
        if (h2 == thinkingPhase || h2 == writingPhase) {
            // spinning square around the orb, one turn every 1050 ms
            float angle = j.getLongValue() % 1050L / 1050F * 360F;
            long centerXY = OffsetUtils.of(cx, cy);
            DrawContext drawContext = drawScope.getDrawContext();
            long size = drawContext.getSize();
            // The canvas state is saved before rotating and restored in finally, so the rotation
            // does not carry over into the particle drawing even if drawRect throws; the saved
            // size is put back as well.
            drawContext.getCanvas().save();
            try {
                ((DeltaListener) drawContext.transform).rotate(angle, centerXY);
                long color = ColorValue.withAlpha(0.95F,
                        OrbVisual.colorBrightCyan);
                // The top-left corner sits one ring radius (1.12 × radius) from the centre and the
                // side is 2.24 × radius, so the square encloses the unscaled ring.
                long off = OffsetUtils.of(cx - ringRadius,
                        cy - ringRadius);
                float side = 2.24F * radius;
                long sz = SizeMaker.of(side, side);
                drawScope.drawRect(color, off, sz, 1F,
                        new Stroke(drawScope.getDensity() * 2.6F), null, 3);
            } finally {
                drawContext.getCanvas().restore();
                drawContext.setSize(size);
            }
        }
        // A fixed tilt of 0.42 rad about the horizontal axis is applied after the spin.
        double tilt = 0.42F;
        float tiltX = (float) Math.cos(tilt);
        float tiltY = (float) Math.sin(tilt);
        FloatState l = this.rotation;
        float roty = (float) Math.cos(l.getFloatValue());
        float rotx = (float) Math.sin(l.getFloatValue());
        boolean thinking = h2 == thinkingPhase || h2 == writingPhase;
        // Each particle's position is first scaled by a wobble factor. While thinking or writing
        // the wobble is up to ±3%. When amplitude exceeds 0.02 it is also multiplied by 1 +
        // 0.07·amplitude·sin(...). Each wave is offset by the particle's phase, so the points move
        // out of step.
        for (PlayerState p : (ArrayList<PlayerState>) OrbVisual.particles) {
            float bothScale = 1F;
            if (thinking) {
                float distortion = p.phase * 3;
                float wave = (float)
                        Math.sin(j.getLongValue() * 0.007F + distortion);
                bothScale = wave * 0.03F + 1F;
            }
            if (i.getFloatValue() > 0.02F) {
                float distortion = p.phase * 5;
                float wave = (float)
                        Math.sin(j.getLongValue() * 0.009F + distortion);
                bothScale *= 1F + i.getFloatValue() * 0.07F * wave;
            }
            float ox = p.x * bothScale;
            float oy = p.y * bothScale;
            float oz = p.z * bothScale;
            // rotate around the vertical axis, tilt, then project with perspective
            float x1 = ox * roty + oz * rotx;
            float z1 = -ox * rotx + oz * roty;
            float z2 = z1 * tiltX + oy * tiltY;
            float y1 = oy * tiltX - z1 * tiltY;
            // The perspective uses a camera distance of 2.35: z2 = 1 enlarges by 2.35 / 1.35 ≈
            // 1.74, and z2 = -1 shrinks to 2.35 / 3.35 ≈ 0.70.
            float perspective = 2.35F / (2.35F - z2);
            float x = cx + x1 * radius * scale * perspective;
            float y = cy + y1 * radius * scale * perspective;
            // depth maps z2 from [-1, 1] onto [0, 1], and depthAlpha runs from 0.14 at the back to
            // 1.0 at the front; depth 0.5 gives 0.14 + 0.33·0.86 ≈ 0.42.
            float depth = (z2 + 1F) / 2F;
            float depthAlpha = 0.14F +
                    ((float) Math.pow(depth, 1.6F) * 0.86F);
            float twinkle = 0.72F +
                    ((float) Math.sin(j.getLongValue() * 0.003F + p.phase)
                            * 0.28F);
            float audio = 0.45F +
                    (k.getFloatValue() * 0.55F) + (i.getFloatValue() * 0.18F);
            // Twinkle ranges from 0.44 to 1.0 and the audio factor can reach 1.18, so the product
            // can exceed 1 and is clamped to a valid alpha.
            float alpha = ListParser.clamp(depthAlpha * twinkle * audio, 0F, 1F);
            long color;
            int ord = p.kind;
            // Kinds 1 and 2 use fixed colours; kind 0 switches to colorBrightCyan only near the
            // front, where depth is above 0.72.
            if (ord == 1) color = OrbVisual.colorDeepPurple;
            else if (ord == 2) color = OrbVisual.colorSoftPink;
            else color = depth > 0.72F ? OrbVisual.colorBrightCyan :
                        OrbVisual.colorPaleBlue;
            color = ColorValue.withAlpha(alpha, color);
            // Dot radius grows with screen density, the particle's size and perspective; kind 1
            // and 2 dots are drawn 15% smaller.
            float pr = (ord == 0 ? 1F : 0.85F) *
                    (drawScope.getDensity() * (p.size * perspective));
            DrawScope.drawCircle$default(drawScope, color, pr,
                    OffsetUtils.of(x, y), null, 120);
        }
        return Unit.INSTANCE;
    }
}
