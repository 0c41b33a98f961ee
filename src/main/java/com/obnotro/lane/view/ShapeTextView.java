/*
 * Styles a text view from XML attributes. It draws a rectangle or oval background with a fill,
 * uniform or per-corner radii and an optional dashed stroke, swaps to a second fill while pressed,
 * and can switch the text color while pressed. Each constructor calls readStyleParameters after
 * the superclass is built; it copies attributes into fields and calls initView. initView builds
 * the background drawables and the text ColorStateList once, so field changes made later apply
 * only if readStyleParameters runs again.
 */
package com.obnotro.lane.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obnotro.lane.R;

public class ShapeTextView extends AppCompatTextView {

    // 正常状态时显示
    private static final int[] STATE_NORMAL = {
            -android.R.attr.state_pressed
    };
    // 触摸状态时显示
    private static final int[] STATE_SELECTED = {
            android.R.attr.state_pressed
    };

    /**
     * A nonzero uniform radius overrides the four per-corner radii. isCircle overrides both.
     */
    protected int radius;
    protected int dashWidth;
    protected int dashGap;
    protected int bottomLeftRadius;
    protected int bottomRightRadius;
    protected int topLeftRadius;
    protected int topRightRadius;
    protected int solidColor;
    /**
     * 0 counts as unset, so a transparent color of exactly 0 cannot be chosen for the pressed
     * fill.
     */
    protected int solidTouchColor;
    /**
     * Text color while pressed. 0 leaves the text colors set by the superclass untouched.
     */
    protected int textColor;
    private boolean isCircle;
    protected int strokeWidth;
    protected int strokeColor;

    public ShapeTextView(Context context) {
        super(context);
        readStyleParameters(context, null);
    }

    /**
     * 创建ColorStateList
     * @param pressedColor 被按压时的颜色
     * @param normalColor 正常状态的颜色
     * @return ColorStateList
     */
    private ColorStateList createColorStateList(int pressedColor, int normalColor) {
        // The pressed entry must come before the empty state set, because the empty set matches
        // every state and would otherwise always win.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]};
        int[] colors = new int[]{pressedColor, normalColor};
        return new ColorStateList(states, colors);
    }

    /**
     * 对layout的 各个 xml属性进行 更改
     */
    private void initView() {

        // The oval shape ignores all radius fields. The rectangle uses radius when nonzero,
        // otherwise the per-corner values.
        GradientDrawable normalDrawable = new GradientDrawable();
        if (isCircle) {
            normalDrawable.setShape(GradientDrawable.OVAL);
        } else {
            normalDrawable.setShape(GradientDrawable.RECTANGLE);
            if (radius != 0) {
                normalDrawable.setCornerRadius(radius);
            } else {
                // Eight values give an x/y pair per corner: top-left, top-right, bottom-right,
                // bottom-left. For example, bottomLeftRadius 6 and bottomRightRadius 6 round only
                // the bottom edge, with 6 px corners.
                normalDrawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
            }
        }

        normalDrawable.setColor(solidColor);
        // A dashWidth of 0 draws a solid stroke. Otherwise dashes of dashWidth are separated by
        // gaps of dashGap.
        normalDrawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        Drawable touchDrawable = normalDrawable;
        // The pressed drawable is built only when a touch color is set. With 0 the normal drawable is kept.
        if (solidTouchColor != 0) {
            // The pressed drawable uses the same geometry as the normal one, and solidTouchColor
            // for its stroke too, so the border blends into the pressed fill.
            touchDrawable = new GradientDrawable();
            if (isCircle) {
                ((GradientDrawable) touchDrawable).setShape(GradientDrawable.OVAL);
            } else {
                ((GradientDrawable) touchDrawable).setShape(GradientDrawable.RECTANGLE);
                if (radius != 0) {
                    ((GradientDrawable) touchDrawable).setCornerRadius(radius);
                } else {
                    ((GradientDrawable) touchDrawable).setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
                }
            }
            ((GradientDrawable) touchDrawable).setColor(solidTouchColor);
            ((GradientDrawable) touchDrawable).setStroke(strokeWidth, solidTouchColor, dashWidth, dashGap);
        }
        // Called after the superclass constructor, so this replaces any background set through the
        // standard XML attribute.
        setBackgroundDrawable(getBackground(normalDrawable, touchDrawable));
        // getCurrentTextColor is read here, after the superclass has applied any XML text color,
        // so that color becomes the normal entry. For example, an XML color of black and a
        // textColor of red give red while pressed and black otherwise.
        if (textColor != 0) {
            setTextColor(createColorStateList(textColor, getCurrentTextColor()));
        }
    }

    /**
     * StateListDrawable uses the first entry whose state set matches. When the view is not
     * pressed, the first entry matches. When it is pressed, the first entry fails and the second
     * is shown.
     */
    public StateListDrawable getBackground(Drawable normalDrawable, Drawable touchDrawable) {
        StateListDrawable bg = new StateListDrawable();
        // 设置 没按下时的背景
        bg.addState(STATE_NORMAL, normalDrawable);
        // 设置 按下时的背景
        bg.addState(STATE_SELECTED, touchDrawable);
        // 注意该处的顺序，只要有一个状态与之相配，背景就会被换掉
        return bg;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    // xml 文件读取 参数
    protected void readStyleParameters(Context context, AttributeSet attributeSet) {
        // Reads the same styleable as ShapeRelativeLayout, so both widgets share one set of XML
        // attributes.
        TypedArray a = context.obtainStyledAttributes(attributeSet,
                R.styleable.ShapeTextView);
        try {
            // The numeric arguments index into the styleable array and must follow its attribute
            // order. Absent attributes give 0 or false.
            radius = a.getDimensionPixelSize(5, 0);
            bottomLeftRadius = a.getDimensionPixelSize(0, 0);
            bottomRightRadius = a.getDimensionPixelSize(1, 0);
            topLeftRadius = a.getDimensionPixelSize(11, 0);
            topRightRadius = a.getDimensionPixelSize(12, 0);
            solidColor = a.getColor(6, 0);
            solidTouchColor = a.getColor(7, 0);
            textColor = a.getColor(10, 0);
            isCircle = a.getBoolean(4, false);
            strokeColor = a.getColor(8,0);
            strokeWidth = a.getDimensionPixelSize(9,0);
            dashWidth = a.getDimensionPixelSize(3,0);
            dashGap = a.getDimensionPixelSize(2,0);
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws. initView then
            // works only from the copied fields.
            a.recycle();
        }
        initView();
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleParameters(context, attrs);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleParameters(context, attrs);
    }
}
