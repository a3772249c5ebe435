package com.syraren.drawing

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.syraren.drawing.primitives.group
import com.syraren.drawing.primitives.path
import com.syraren.drawing.primitives.rect
import com.syraren.drawing.primitives.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Draws onto a bitmap-backed canvas that notes where each shape lands on the bitmap. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DrawingTest {

    private class NotingCanvas(bitmap: Bitmap) : Canvas(bitmap) {
        val drawn = mutableListOf<Pair<String, RectF>>()
        private var state = floatArrayOf(1f, 1f, 0f, 0f)
        private val saved = ArrayDeque<FloatArray>()

        override fun save(): Int {
            saved.addLast(state.copyOf())
            return saved.size
        }

        override fun restoreToCount(saveCount: Int) {
            while (saved.size >= saveCount) state = saved.removeLast()
        }

        override fun translate(dx: Float, dy: Float) {
            state[2] += dx * state[0]
            state[3] += dy * state[1]
        }

        override fun scale(sx: Float, sy: Float) {
            state[0] *= sx
            state[1] *= sy
        }

        private fun note(kind: String, left: Float, top: Float, right: Float, bottom: Float) {
            val (sx, sy, tx, ty) = state.toList()
            drawn.add(kind to RectF(tx + left * sx, ty + top * sy, tx + right * sx, ty + bottom * sy).apply { sort() })
        }

        override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) =
            note("rect", left, top, right, bottom)

        override fun drawPath(path: Path, paint: Paint) {
            val bounds = RectF()
            @Suppress("DEPRECATION") path.computeBounds(bounds, true)
            note("path", bounds.left, bounds.top, bounds.right, bounds.bottom)
        }

        override fun drawText(text: String, x: Float, y: Float, paint: Paint) =
            note("text:$text", x, y, x, y)
    }

    private fun chart() = Drawing().apply {
        width = 200
        height = 100
        viewport {
            width = 24f
            height = 10f
            marginHorizontal = 10f
            marginTop = 20f
        }
        rect {
            id = "hours-6-to-18"
            relative {
                translate(getVpX(6), 0f)
                width = getVpX(12)
                height = vpHeight
            }
        }
        group {
            scale(1f, -1f)
            relative {
                translate(0f, -vpHeight)
                // added while laid out, so a second layout must not draw it twice
                rect {
                    roundedCorners { r = 2f; top = true }
                    relative {
                        width = vpWidth
                        height = getVpY(5)
                    }
                }
            }
        }
        path {
            relative {
                minXFloat = getVpX(3)
                maxXFloat = getVpX(3)
                minYInt = 0
                maxYFloat = vpHeight
            }
        }
        text {
            text = "12"
            relative { maxXFloat = vpWidth }
        }
        path {
            // in viewport units, moved down by one unit
            translate(vpY = 1f)
            moveTo(12f, 0f)
            lineTo(24f, 5f)
        }
    }

    @Test
    fun nodesArePlacedInViewportUnitsInsideTheMargins() {
        val drawing = chart()
        val canvas = NotingCanvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))
        drawing.draw(canvas)

        // 180 x 80 px inside the margins: 7.5 px an hour, 8 px a unit of height
        assertEquals("rect" to RectF(55f, 20f, 145f, 100f), canvas.drawn[0])
        // the rounded bar is mirrored up from the bottom, 5 units high
        assertEquals("path" to RectF(10f, 60f, 190f, 100f), canvas.drawn[1])
        // the vertical line at hour 3
        assertEquals("path" to RectF(32.5f, 20f, 32.5f, 100f), canvas.drawn[2])
        // the text ends at the right edge
        val text = canvas.drawn[3]
        assertEquals("text:12", text.first)
        assertEquals(190f, text.second.left + Paint().measureText("12"), 0.01f)
        // from hour 12 to hour 24, half the height down, starting one unit below the top
        assertEquals("path" to RectF(100f, 28f, 190f, 68f), canvas.drawn[4])
        assertEquals(5, canvas.drawn.size)
    }

    @Test
    fun layingOutAgainAtAnotherSizeRedoesTheRelativeBlocksOnce() {
        val drawing = chart()
        drawing.draw(NotingCanvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)))
        drawing.width = 400
        val canvas = NotingCanvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888))
        drawing.draw(canvas)

        assertEquals(5, canvas.drawn.size)
        assertEquals("rect" to RectF(105f, 20f, 295f, 100f), canvas.drawn[0])
        assertEquals("path" to RectF(10f, 60f, 390f, 100f), canvas.drawn[1])
    }
}
