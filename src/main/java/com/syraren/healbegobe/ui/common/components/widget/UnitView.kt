/*
 * Builds a clickable compound view from units_selector with a header, a value text and an image.
 * Attributes fill the header and value text, using a literal string or, failing that, a string
 * resource, and set the image, with a system delete icon as the default. Later the setUnits
 * overloads replace the value text.
 */
package com.syraren.healbegobe.ui.common.components.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.syraren.healbegobe.R

class UnitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                         defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val header: TextView
    private val text: TextView
    private val image: ImageView

    init {
        // Set before inflation, so the whole compound view takes clicks.
        isClickable = true
        LayoutInflater.from(context).inflate(R.layout.units_selector, this)
        header = findViewById<TextView>(R.id.header)!!
        text = findViewById<TextView>(R.id.text)!!
        image = findViewById<ImageView>(R.id.image)!!
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UnitView)
            val textRef = typedArray.getResourceId(1, -1)
            val textStr = typedArray.getString(1)
            // Resource lookup runs only when no literal string was given; a literal string then
            // overrides it.
            if (textRef > 0 && textStr == null) {
                header.text = context.resources.getString(textRef)
            }
            textStr?.let { header.text = it }

            val valueRef = typedArray.getResourceId(0, -1)
            val valueStr = typedArray.getString(0)
            if (valueRef > 0 && valueStr == null) {
                text.text = context.resources.getString(valueRef)
            }
            valueStr?.let { text.text = it }

            // Without attributes this line is skipped and the image keeps whatever the layout
            // declares.
            image.setImageResource(typedArray.getResourceId(2,
                android.R.drawable.ic_delete))
            typedArray.recycle()
        }
    }

    fun setUnits(units: String) {
        text.text = units
    }

    fun setUnits(units: Int) {
        text.setText(units)
    }
}
