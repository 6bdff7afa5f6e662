/*
 * Wraps an android.view.RenderNode as a drawing layer. Each property setter stores the value in a
 * field and writes it to the node, and most getters return the field rather than reading the node
 * back. size, set by x together with the node's bounds, decides the centered pivot and the area z
 * records into. z points the shared draw context at the node's recording canvas, runs the drawing
 * block and restores the previous state, and A replays the node into a DisplayListCanvas. Clipping
 * combines the clip flag with whether an outline is set, and the compositing strategy maps onto
 * the node's layer type and overlapping-rendering flag.
 */
package graphics.layer

import Y.K_2
import Y.q_2
import Y.r_2
import android.graphics.Matrix
import android.graphics.Outline
import android.os.Build
import android.view.DisplayListCanvas
import android.view.RenderNode
import android.view.View
import graphics.layer.b_2
import graphics.layer.d_2
import graphics.layer.j_2
import graphics.layer.k_2
import java.util.concurrent.atomic.AtomicBoolean

// Capa de dibujo sobre un RenderNode de la View: guarda las propiedades
// (matriz, recorte, alfa, sombras) y graba el contenido en su lista de dibujo.
class RenderNodeLayer(
    ownerView: View,
    private val drawContext: r_2,
    private val canvasDrawScope: a0.b_2
) : d_2 {

    /**
     * One node per layer, named "Compose" and tied to the owner view; every other member works on
     * it.
     */
    private val renderNode: RenderNode = RenderNode.create("Compose", ownerView)

    /**
     * Packed extent, 0 until x runs; x adds J0.j_2.c of it to left and J0.j_2.b to top, so those
     * parts span the horizontal and vertical axes.
     */
    private var size: Long = 0L

    // Matrix filled from the RenderNode, created on first use
    private var matrixCache: Matrix? = null

    private var hasOutline = false
    private var pivotAtCenter = false

    private var translationX = 0f
    private var translationY = 0f
    private var shadowElevation = 0f
    private var rotationX = 0f
    private var rotationY = 0f
    private var rotationZ = 0f

    private var clip = false
    private var clipToBounds = false
    private var clipToOutline = false

    private var compositingStrategy = 0
    /**
     * Never reassigned, so H always returns 3 and q always passes 3 to K_2.m.
     */
    private val blendMode = 3

    private var alpha = 1f
    private var scaleX = 1f
    private var scaleY = 1f

    /**
     * Both shadow colors start at K_2.s() and change only on API 28 and up, where C and r also
     * push them to the node.
     */
    private var ambientShadowColor: Long = K_2.s()
    private var spotShadowColor: Long = K_2.s()

    /**
     * Stored as callers pass it; k hands the node the negated value.
     */
    private var cameraDistance = 8f

    /**
     * firstInstance is shared by all layers, and getAndSet lets exactly one construction run the
     * block, even when layers are created on several threads. Every layer then turns bounds
     * clipping off and applies strategy 0.
     */
    init {
        // Only the first layer re-applies every property with its current value
        if (firstInstance.getAndSet(false)) {
            renderNode.setScaleX(renderNode.getScaleX())
            renderNode.setScaleY(renderNode.getScaleY())
            renderNode.setTranslationX(renderNode.getTranslationX())
            renderNode.setTranslationY(renderNode.getTranslationY())
            renderNode.setElevation(renderNode.getElevation())
            renderNode.setRotation(renderNode.getRotation())
            renderNode.setRotationX(renderNode.getRotationX())
            renderNode.setRotationY(renderNode.getRotationY())
            renderNode.setCameraDistance(renderNode.getCameraDistance())
            renderNode.setPivotX(renderNode.getPivotX())
            renderNode.setPivotY(renderNode.getPivotY())
            renderNode.setClipToOutline(renderNode.getClipToOutline())
            renderNode.setClipToBounds(false)
            renderNode.setAlpha(renderNode.getAlpha())
            renderNode.isValid()
            renderNode.setLeftTopRightBottom(0, 0, 0, 0)
            renderNode.offsetLeftAndRight(0)
            renderNode.offsetTopAndBottom(0)

            // On API 28 and up the two shadow colors get the same read-and-write-back through
            // k_2.a, whose c and d are the calls C and r use.
            if (Build.VERSION.SDK_INT >= 28) {
                val helper = k_2.a
                helper.c(renderNode, helper.a(renderNode))
                helper.d(renderNode, helper.b(renderNode))
            }

            j_2.a.a(renderNode)
            renderNode.setLayerType(View.LAYER_TYPE_NONE)
            renderNode.setHasOverlappingRendering(renderNode.hasOverlappingRendering())
        }

        renderNode.setClipToBounds(false)
        applyCompositingStrategy(0)
    }

    /**
     * A canvas whose native form is not a DisplayListCanvas makes the cast throw
     * ClassCastException.
     */
    override fun A(canvas: q_2) {
        val nativeCanvas = Y.d_2.a(canvas)
        (nativeCanvas as DisplayListCanvas).drawRenderNode(renderNode)
    }

    override fun B(): Long = spotShadowColor

    /**
     * Below API 28 the color is neither stored nor applied, so J keeps returning the previous
     * value.
     */
    override fun C(color: Long) {
        if (Build.VERSION.SDK_INT >= 28) {
            ambientShadowColor = color
            k_2.a.c(renderNode, K_2.B(color))
        }
    }

    override fun D(): Float = shadowElevation

    override fun E(): Float = scaleY

    override fun F(): Float = cameraDistance

    override fun G(): Float = rotationZ

    override fun H(): Int = blendMode

    /**
     * When W1.a_2.G accepts the pivot, the pivot goes to half of size on each axis and later x
     * calls keep it centered. Otherwise its two parts are used as given and no longer follow
     * resizes.
     */
    override fun I(pivot: Long) {
        if (W1.a_2.G(pivot)) {
            pivotAtCenter = true
            renderNode.setPivotX(J0.j_2.c(size) / 2.0f)
            renderNode.setPivotY(J0.j_2.b(size) / 2.0f)
        } else {
            pivotAtCenter = false
            renderNode.setPivotX(X.c_2.d(pivot))
            renderNode.setPivotY(X.c_2.e(pivot))
        }
    }

    override fun J(): Long = ambientShadowColor

    override fun K(): Float = translationX

    override fun L(clip: Boolean) {
        this.clip = clip
        updateClip()
    }

    override fun M(): Int = compositingStrategy

    override fun N(): Float = rotationX

    override fun a(): Float = alpha

    override fun b(value: Float) {
        rotationY = value
        renderNode.setRotationY(value)
    }

    override fun c(value: Float) {
        translationX = value
        renderNode.setTranslationX(value)
    }

    override fun d(value: Float) {
        alpha = value
        renderNode.setAlpha(value)
    }

    override fun e(value: Float) {
        scaleY = value
        renderNode.setScaleY(value)
    }

    // Clips to the bounds without an outline, to the outline when there is one
    fun updateClip() {
        val clip = this.clip
        val newClipToBounds = clip && !hasOutline
        val newClipToOutline = clip && hasOutline
        if (newClipToBounds != clipToBounds) {
            clipToBounds = newClipToBounds
            renderNode.setClipToBounds(newClipToBounds)
        }
        if (newClipToOutline != clipToOutline) {
            clipToOutline = newClipToOutline
            renderNode.setClipToOutline(newClipToOutline)
        }
    }

    override fun g() {}

    /**
     * With u2.l_2.r(strategy, 1) true the node gets a hardware layer and overlapping rendering.
     * With u2.l_2.r(strategy, 2) true it gets no layer and overlapping rendering off. Any other
     * value, 0 included, gives no layer with overlapping rendering on. The layer paint is cleared
     * in every case.
     */
    fun applyCompositingStrategy(strategy: Int) {
        val node = renderNode
        if (u2.l_2.r(strategy, 1)) {
            node.setLayerType(View.LAYER_TYPE_HARDWARE)
            node.setLayerPaint(null)
        } else {
            val modulateAlpha = u2.l_2.r(strategy, 2)
            node.setLayerType(View.LAYER_TYPE_NONE)
            node.setLayerPaint(null)
            if (modulateAlpha) {
                node.setHasOverlappingRendering(false)
                return
            }
        }
        node.setHasOverlappingRendering(true)
    }

    override fun i(value: Float) {
        rotationZ = value
        renderNode.setRotation(value)
    }

    override fun j(value: Float) {
        translationY = value
        renderNode.setTranslationY(value)
    }

    // The view RenderNode takes the camera distance negated
    override fun k(value: Float) {
        cameraDistance = value
        renderNode.setCameraDistance(-value)
    }

    override fun l(): Boolean = renderNode.isValid()

    /**
     * A null outline clears hasOutline, so an active clip falls back from the outline to the
     * bounds.
     */
    override fun m(outline: Outline?) {
        renderNode.setOutline(outline)
        hasOutline = outline != null
        updateClip()
    }

    override fun n(value: Float) {
        scaleX = value
        renderNode.setScaleX(value)
    }

    override fun o(value: Float) {
        rotationX = value
        renderNode.setRotationX(value)
    }

    /**
     * Repeats the j_2.a.a call the first layer makes during init.
     */
    override fun p() {
        j_2.a.a(renderNode)
    }

    /**
     * The requested value is stored for M even when it is not the one applied. When
     * u2.l_2.r(strategy, 1) holds or K_2.m(blendMode, 3) is false, 1 is applied instead.
     */
    override fun q(strategy: Int) {
        compositingStrategy = strategy
        if (!u2.l_2.r(strategy, 1) && K_2.m(blendMode, 3)) {
            applyCompositingStrategy(compositingStrategy)
        } else {
            applyCompositingStrategy(1)
        }
    }

    override fun r(color: Long) {
        if (Build.VERSION.SDK_INT >= 28) {
            spotShadowColor = color
            k_2.a.d(renderNode, K_2.B(color))
        }
    }

    override fun s(): Boolean = clip

    override fun t(): Float = scaleX

    /**
     * One Matrix is reused and overwritten on each call, so every caller gets the same instance
     * and must copy it to keep a value.
     */
    override fun u(): Matrix {
        var matrix = matrixCache
        if (matrix == null) {
            matrix = Matrix()
            matrixCache = matrix
        }
        renderNode.getMatrix(matrix)
        return matrix
    }

    override fun v(value: Float) {
        shadowElevation = value
        renderNode.setElevation(value)
    }

    override fun w(): Float = translationY

    /**
     * Bounds are set on every call. The pivot recentering and the size update happen only when
     * J0.j_2.a(size, newSize) is false.
     */
    override fun x(left: Int, top: Int, newSize: Long) {
        renderNode.setLeftTopRightBottom(left, top, J0.j_2.c(newSize) + left, J0.j_2.b(newSize) + top)
        if (!J0.j_2.a(size, newSize)) {
            if (pivotAtCenter) {
                renderNode.setPivotX(J0.j_2.c(newSize) / 2.0f)
                renderNode.setPivotY(J0.j_2.b(newSize) / 2.0f)
            }
            size = newSize
        }
    }

    override fun y(): Float = rotationY

    // Records the block into the RenderNode, swapping the draw context in and out
    override fun z(density: J0.b_2, layoutDirection: J0.k_2, layer: b_2, block: T1.c_2) {
        // start takes its extents from size, so x must run first for the recording to cover the
        // current bounds. The outer finally ends the recording even if drawing throws.
        val recordingCanvas = renderNode.start(J0.j_2.c(size), J0.j_2.b(size))
        try {
            val holder = drawContext
            val previousCanvas = holder.a().v()
            holder.a().w(recordingCanvas)
            val androidCanvas = holder.a()
            val scope = canvasDrawScope
            val drawSize = a.a_2.f0(size)
            // The five draw-context values saved here are restored in the inner finally, so the
            // caller's density, layout direction, canvas, size and layer come back even when the
            // block throws.
            val previousDensity = scope.a0().k()
            val previousLayoutDirection = scope.a0().n()
            val previousDrawCanvas = scope.a0().i()
            val previousSize = scope.a0().o()
            val previousLayer = scope.a0().l()
            val context = scope.a0()
            context.w(density)
            context.y(layoutDirection)
            context.v(androidCanvas)
            context.z(drawSize)
            context.x(layer)
            // e() before the block and a() in the finally bracket the drawing in that order on
            // every path.
            androidCanvas.e()
            try {
                block.k(scope)
            } finally {
                androidCanvas.a()
                val restored = scope.a0()
                restored.w(previousDensity)
                restored.y(previousLayoutDirection)
                restored.v(previousDrawCanvas)
                restored.z(previousSize)
                restored.x(previousLayer)
            }
            holder.a().w(previousCanvas)
        } finally {
            renderNode.end(recordingCanvas)
        }
    }

    companion object {
        /**
         * A process-wide flag; only the first getAndSet on it sees true.
         */
        private val firstInstance = AtomicBoolean(true)
    }
}
