/*
 * Draws the assistant's animated orb on a Canvas: 760 points on a unit sphere, spun, tilted and
 * projected, inside a glow and two rings. A frame loop advances the clock and spin, and
 * random-walks a level value. The composable body eases speed, swell and amplitude toward targets
 * chosen by the AssistantState phase, and the drawing reads all of these. Listening, thinking or
 * writing, and speaking each change the rotation speed, ring brightness, pulse scale and particle
 * wobble. Thinking also adds a rotating square.
 */
package app.jarvis.screen

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import app.assistant.AssistantState
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

private val orbAmber = Color(0xFFE8B84B)
private val orbLight = Color(0xFFFFE9A6)
private val orbCyan = Color(0xFF35E0DC)
private val orbPink = Color(0xFFE357FF)

/**
 * Each particle has a position on the unit sphere, a phase in [0, 2π) used for twinkle and wobble,
 * a size factor in [0.8, 1.9), and a colour kind.
 */
private data class OrbParticle(val x: Float, val y: Float, val z: Float, val phase: Float, val size: Float, val kind: Int)

// Built once per process and shared by every orb. The fixed seed gives the same layout on every
// launch; the golden angle spreads the points evenly over the sphere.
private val particles: List<OrbParticle> = run {
    val g = PI * (3 - sqrt(5.0))
    val random = Random(7)
    (0 until 760).map { i ->
        val z = 1 - (i / 759F) * 2
        // z runs from 1 at i=0 down to -1 at i=759. This line is the radius of the circle at that
        // height, with max(0, …) keeping rounding at the poles from going negative.
        val radius = sqrt(max(0F, 1 - z * z))
        val angle = g * i
        // This draw only picks the kind: 5.5% kind 1, 3% kind 2, the rest kind 0.
        val roll = random.nextFloat()
        OrbParticle(
            (cos(angle) * radius).toFloat(),
            z,
            (sin(angle) * radius).toFloat(),
            random.nextFloat() * 6.2831855F,
            random.nextFloat() * 1.1F + 0.8F,
            if (roll < 0.055F) 1 else if (roll < 0.085F) 2 else 0
        )
    }
}

@Composable
fun JarvisOrb(phase: AssistantState, modifier: Modifier) {
    val clock = remember { mutableLongStateOf(0L) }
    val spin = remember { mutableFloatStateOf(0F) }
    // Speed, swell and amplitude start at the idle targets (0.0012, 0.35 and 0), so an idle orb
    // needs no easing.
    val speed = remember { mutableFloatStateOf(0.0012F) }
    val swell = remember { mutableFloatStateOf(0.35F) }
    val amplitude = remember { mutableFloatStateOf(0F) }
    val level = remember { mutableFloatStateOf(0F) }
    val drift = remember { mutableFloatStateOf(0F) }
    val lastFrame = remember { mutableLongStateOf(0L) }

    // Per frame: advance the clock and the spin, random-walk the drift and integrate it into the level.
    LaunchedEffect(Unit) {
        while (true) {
            withFrameMillis { now ->
                val delta = if (lastFrame.longValue == 0L) 16F else min(50F, (now - lastFrame.longValue).toFloat())
                lastFrame.longValue = now
                clock.longValue = now
                spin.floatValue += speed.floatValue * delta
                // Each frame adds a kick in [-0.25, 0.25) and then decays drift by 0.88. This
                // keeps drift under about 1.83 in size, so level wanders slowly within its [0, 1]
                // clamp.
                drift.floatValue += 0.5F * (Random.nextFloat() - 0.5F)
                drift.floatValue *= 0.88F
                level.floatValue = (level.floatValue + drift.floatValue * delta * 0.004F).coerceIn(0F, 1F)
            }
        }
    }

    // Spin speed is in radians per millisecond. For example, idle 0.0012 × 16 ms turns the sphere
    // about 0.019 rad per frame.
    val speedT = when (phase) {
        AssistantState.ESCUCHA -> 0.003F
        AssistantState.PIENSA, AssistantState.ESCRIBE -> 0.01F
        AssistantState.HABLA -> 0.0045F
        else -> 0.0012F
    }
    val swellT = when (phase) {
        AssistantState.ESCUCHA -> 1F
        AssistantState.PIENSA, AssistantState.ESCRIBE -> 0.72F
        AssistantState.HABLA -> 0.88F
        else -> 0.35F
    }
    // Eases toward the targets on each recomposition, not on each frame.
    speed.floatValue += (speedT - speed.floatValue) * 0.05F
    swell.floatValue += (swellT - swell.floatValue) * 0.06F
    val ampT = when (phase) {
        AssistantState.ESCUCHA -> 0.2F + level.floatValue * 0.55F
        AssistantState.HABLA -> {
            // A speech-like envelope from three sines of the clock, clamped at zero.
            val c = clock.longValue
            // w lies in [-1, 1], and negative values clamp to 0, which gives silent gaps. The
            // result stays between 0.35 and 1. For example, w 0.5 with level 0 gives 0.8.
            val w = sin(c * 0.0047) * (sin(c * 0.011) * sin(c * 0.023))
            min(1F, 0.35F + 0.9F * max(0F, w.toFloat()) + level.floatValue * 0.2F)
        }
        else -> 0F
    }
    // While speaking, amplitude closes 30% of the gap per pass; otherwise it closes 10%. So after
    // speech ends it falls back to 0 gradually.
    amplitude.floatValue += (ampT - amplitude.floatValue) * (if (phase == AssistantState.HABLA) 0.3F else 0.1F)

    Canvas(modifier) {
        val cx = size.width / 2F
        val cy = size.height / 2F
        val center = Offset(cx, cy)
        // The radius is 0.335 of the shorter side, so the ring at 1.12× spans about three quarters
        // of that side.
        val radius = min(size.width, size.height) * 0.335F
        val t = clock.longValue
        val amp = amplitude.floatValue
        val vol = swell.floatValue
        // Listening breathes ±1.2% and grows up to 2.2% more with amplitude. Speaking grows up to
        // 5.5%. Every other phase breathes slowly at ±1.2%.
        val scale = when (phase) {
            AssistantState.ESCUCHA -> sin(t * 0.004).toFloat() * 0.012F + 1F + amp * 0.022F
            AssistantState.HABLA -> amp * 0.055F + 1F
            else -> sin(t * 0.0016).toFloat() * 0.012F + 1F
        }

        // Soft glow, a ring that follows the pulse, and a fixed outer ring.
        val glowRadius = radius * 1.9F
        // The glow is transparent at its centre and its edge, and brightest at 0.8 of its radius.
        // For example, with swell 1 and amplitude 0 the peak alpha is 0.19.
        drawCircle(
            Brush.radialGradient(
                0.55F to orbAmber.copy(alpha = 0F),
                0.8F to orbAmber.copy(alpha = (vol * 0.25F + 0.13F + amp * 0.1F) * 0.5F),
                1F to orbAmber.copy(alpha = 0F),
                center = center,
                radius = glowRadius
            ),
            radius = glowRadius,
            center = center
        )
        val ringRadius = radius * 1.12F
        drawCircle(orbAmber.copy(alpha = vol * 0.55F + 0.35F), ringRadius * scale, center, style = Stroke(density * 2.2F))
        drawCircle(orbCyan.copy(alpha = 0.22F), radius * 1.2F, center, style = Stroke(density * 1.2F))

        val thinking = phase == AssistantState.PIENSA || phase == AssistantState.ESCRIBE
        if (thinking) {
            // A square around the orb, one turn every 1050 ms.
            rotate(t % 1050L / 1050F * 360F, center) {
                // The side, 2.24 × radius, is twice ringRadius, so the square is centred on the
                // orb and its sides touch the unscaled ring.
                drawRect(
                    orbLight.copy(alpha = 0.95F),
                    topLeft = Offset(cx - ringRadius, cy - ringRadius),
                    size = Size(2.24F * radius, 2.24F * radius),
                    style = Stroke(density * 2.6F)
                )
            }
        }

        // Each particle: radial wobble, spin around the vertical axis, a fixed tilt, then perspective.
        val tiltX = cos(0.42F)
        // The fixed tilt is 0.42 rad about the horizontal axis, which brings the top pole toward
        // the viewer.
        val tiltY = sin(0.42F)
        val roty = cos(spin.floatValue)
        val rotx = sin(spin.floatValue)
        for (p in particles) {
            var both = 1F
            // Thinking makes each particle breathe ±3% on its own phase. A noticeable amplitude
            // adds up to ±7% more, scaled by that amplitude.
            if (thinking) {
                both = sin(t * 0.007F + p.phase * 3) * 0.03F + 1F
            }
            if (amp > 0.02F) {
                both *= 1F + amp * 0.07F * sin(t * 0.009F + p.phase * 5)
            }
            val ox = p.x * both
            val oy = p.y * both
            val oz = p.z * both
            val x1 = ox * roty + oz * rotx
            val z1 = -ox * rotx + oz * roty
            val z2 = z1 * tiltX + oy * tiltY
            val y1 = oy * tiltX - z1 * tiltY
            // The eye sits at distance 2.35. A z2 from -1 to 1 gives a factor from about 0.70
            // (far) to 1.74 (near), which enlarges and spreads the near particles.
            val perspective = 2.35F / (2.35F - z2)
            val x = cx + x1 * radius * scale * perspective
            val y = cy + y1 * radius * scale * perspective
            // Near particles get alpha up to 1.0 and far ones down to 0.14.
            val depth = (z2 + 1F) / 2F
            val depthAlpha = 0.14F + depth.pow(1.6F) * 0.86F
            val twinkle = 0.72F + sin(t * 0.003F + p.phase) * 0.28F
            // Louder, fuller states raise every particle's alpha. The product is clamped to [0, 1]
            // because this factor can exceed 1.
            val audio = 0.45F + vol * 0.55F + amp * 0.18F
            val alpha = (depthAlpha * twinkle * audio).coerceIn(0F, 1F)
            // Kind-0 points in the nearest 28% of depth turn light, and the rest are amber. The
            // rarer kinds keep their own colour at every depth.
            val color = when (p.kind) {
                1 -> orbCyan
                2 -> orbPink
                else -> if (depth > 0.72F) orbLight else orbAmber
            }
            // Accent kinds are drawn at 85% size. The dot radius scales with density and
            // perspective, so a near particle of size 1 is about 1.74 dp.
            val pr = (if (p.kind == 0) 1F else 0.85F) * (density * (p.size * perspective))
            drawCircle(color.copy(alpha = alpha), pr, Offset(x, y))
        }
    }
}
