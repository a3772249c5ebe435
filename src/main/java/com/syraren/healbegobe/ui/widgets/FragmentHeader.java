/*
 * Header layout showing an icon and a title taken from XML attributes, with a content area holding
 * three layered views. show makes the content visible and starts an endlessly repeating animation.
 * The animation fades the three layers in one after another, then fades them all out together.
 * hide ends that animation and hides the content. The running animator is kept in the content
 * view's tag, which is how hide finds it.
 */
package com.syraren.healbegobe.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syraren.healbegobe.R;

public class FragmentHeader extends RelativeLayout {

    final String logTag = "FragmentHeader";

    ImageView iconView;
    Context context;

    private View contentView;
    private View firstLayer, secondLayer, thirdLayer;

    /**
     * Created from code without attributes, init is skipped, so the child views stay unset and
     * show or hide cannot work on this instance.
     */
    public FragmentHeader(Context context) {
        super(context);
    }

    public FragmentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FragmentHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        inflate(context, R.layout.fragment_header, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FragmentHeader);

        // Defaults apply when the attributes are absent: the balance navigation icon, an app name
        // string resource and the fragmentTitle color.
        int iconResource = a.getResourceId(0, R.drawable.nav_icon_balance);
        int titleResource = a.getResourceId(1, com.andexert.library.R.string.app_name);
        int color = a.getColor(2, getResources().getColor(R.color.fragmentTitle));

        iconView = (ImageView) findViewById(R.id.statusIcon);
        iconView.setImageResource(iconResource);

        TextView titleView = (TextView) findViewById(R.id.statusTitle);
        titleView.setText(titleResource);
        titleView.setTextColor(color);

        // The TypedArray must be recycled after its values are read.
        a.recycle();

        contentView = findViewById(R.id.content);

        firstLayer = findViewById(R.id.first_layer);
        secondLayer = findViewById(R.id.second_layer);
        thirdLayer = findViewById(R.id.third_layer);
    }

    public ImageView getIconView () {
        return iconView;
    }

    private void startAnimation() {

        // Values run from 0 to 4 over 2000 ms, so each of the four phases lasts 500 ms.
        ValueAnimator va = ValueAnimator.ofFloat(.0F, 4.0F);
        int mDuration = 2000; //in millis
        va.setDuration(mDuration);
        va.setRepeatCount(ValueAnimator.INFINITE);
        va.setRepeatMode(ValueAnimator.RESTART);

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // For example a value of 2.5 falls in the third phase: the first two layers are
                // opaque and the third is at alpha 0.5. In the last phase, 3.5 sets all three to
                // 0.5.
                if (value < 1) {
                    firstLayer.setAlpha(value);
                    secondLayer.setAlpha(.0f);
                    thirdLayer.setAlpha(.0f);
                } else if (value < 2) {
                    firstLayer.setAlpha(1.0f);
                    secondLayer.setAlpha(value - 1.0f);
                    thirdLayer.setAlpha(.0f);
                } else if (value < 3) {
                    firstLayer.setAlpha(1.0f);
                    secondLayer.setAlpha(1.0f);
                    thirdLayer.setAlpha(value - 2.0f);
                } else {
                    firstLayer.setAlpha(4 - value);
                    secondLayer.setAlpha(4 - value);
                    thirdLayer.setAlpha(4 - value);
                }
            }
        });

        va.start();
        // Stored so that hide can find and end this animator.
        contentView.setTag(va);

    }

    public void show() {
        contentView.setVisibility(View.VISIBLE);
        startAnimation();
    }

    public void hide() {
        // If show was never called the tag is null, and only the visibility changes.
        ValueAnimator va = (ValueAnimator) contentView.getTag();
        if (va != null) {
            va.end();
        }
        // Clearing the tag keeps a later hide from ending an animator that has already been
        // stopped.
        contentView.setTag(null);
        contentView.setVisibility(View.GONE);
    }
}
