/*
 * Draws an anti-aliased filled circle sized to the view behind its image, and measures itself
 * square where it can. Init reads the color and mask flag, onSizeChanged builds the oval path, the
 * paint and the optional mask bitmap, and draw uses all three. With the mask flag set, the normal
 * image pass is skipped and the icon bitmap is XOR-blended onto the circle, so it shows as a
 * cut-out.
 */
package com.syraren.healbegobe.ui.common.components.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.drawableOrNull
import com.syraren.healbegobe.ui.common.tools.float

class RoundBackgroundImageView(
    context: Context,
    attrs: AttributeSet?
) : ImageView(context, attrs) {

    /**
     * Each assignment rebuilds bgPaint, so a new color takes effect on the next draw.
     */
    var bgColor: Int = 0
        set(bgColor) {
            field = bgColor
            updateBackgroundPaint()
        }
    var maskIcon: Boolean = false
    /**
     * Starts as the resource id of the android:src attribute, or -1 when there is none. The mask
     * bitmap is made from this id only in onSizeChanged.
     */
    var imageRes: Int = attrs?.getAttributeResourceValue(
        "http://schemas.android.com/apk/res/android", "src", -1
    ) ?: -1
        set(imageRes) {
            setImageResource(imageRes)
            field = imageRes
        }

    private lateinit var background: Path
    private var bgPaint = Paint()
    private var maskBitmap: Bitmap? = null
    private val maskPaint: Paint = Paint().apply {
        // XOR keeps pixels where only one of circle and icon is opaque and clears them where both
        // are, which cuts the icon out of the circle.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.XOR)
        isDither = true
    }

    init {
        setWillNotDraw(false)
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.RoundBackgroundImageView).apply {
                // attribute indexes: 0 - background color, 1 - mask icon
                bgColor = getColor(0, 0)
                maskIcon = getBoolean(1, false)
            }.recycle()
        }
        if (maskIcon) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, Paint())
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The oval spans the full w by h bounds, so it is a circle only when the measured sides
        // match.
        background = Path().apply {
            addOval(Rect(0, 0, w, h).float(), Path.Direction.CCW)
        }

        updateBackgroundPaint()

        if (maskIcon) {
            maskBitmap = context.drawableOrNull(imageRes)?.getBitmap()
        }
    }

    private fun updateBackgroundPaint() {
        bgPaint = Paint().apply {
            isAntiAlias = true
            color = bgColor
            style = Paint.Style.FILL
        }
    }

    private fun Drawable?.getBitmap(): Bitmap? {
        val drawable = this ?: return null

        // The bitmap takes the drawable's intrinsic size, so a 24 by 24 icon gives a 24 by 24
        // bitmap. It is drawn unscaled at the padding offset.
        return Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        ).also { bitmap ->
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }
    }

    override fun draw(canvas: Canvas) {
        canvas?.apply {
            // The circle and mask are drawn first, so the super.draw call, which runs onDraw,
            // paints anything else on top of them.
            drawPath(background, bgPaint)
            maskBitmap?.let {
                drawBitmap(it, paddingLeft.toFloat(), paddingTop.toFloat(), maskPaint)
            }
        }
        super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        if (!maskIcon) {
            super.onDraw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = MeasureSpec.getSize(heightMeasureSpec)
        // Only the larger side's spec is replaced. A 300 wide by 200 high spec makes the width
        // exactly 200, a 0 by 150 spec makes the height exactly 150, and equal sides leave both
        // specs unchanged.
        var newWidth = widthMeasureSpec
        var newHeight = heightMeasureSpec
        // keep the view square using the smaller non-zero side
        if (h != 0 && (h < w || w == 0)) {
            newWidth = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        } else if (w != 0 && (w < h || h == 0)) {
            newHeight = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
        }
        super.onMeasure(newWidth, newHeight)
    }
}
