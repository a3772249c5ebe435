/*
 * Converts annotation spans in a styled resource string into working spans. Each Annotation whose
 * key is "link" and value is "privacy" gets a URLSpan to the privacy_address string over the same
 * range; other annotations get no new span.
 */
package com.syraren.healbegobe.ui.common.formatter

import android.content.Context
import android.text.Annotation
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.URLSpan
import com.syraren.healbegobe.R

fun addSpans(context: Context, string: SpannedString): SpannableString {
    val result = SpannableString(string)
    val annotations = string.getSpans(0, string.length, Annotation::class.java)
    annotations.forEach {
        when (it.key) {
            "link" -> addLink(result, context, string, it)
        }
    }
    return result
}

private fun addLink(result: SpannableString, context: Context, string: SpannedString, annotation: Annotation) {
    when (annotation.value) {
        "privacy" -> {
            // Offsets are read from the source string; they fit result because the copy has the
            // same text.
            result.setSpan(URLSpan(context.getString(R.string.privacy_address)),
                    string.getSpanStart(annotation),
                    string.getSpanEnd(annotation),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
