/** Stand-in for the badge view library: draws a number badge over a target view (via its overlay); 0 hides it. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends View {

    private View target;
    private int number;
    private float textSize;
    private float padding;
    private int backgroundColor = Color.RED;
    private int gravity = Gravity.END | Gravity.TOP;
    private boolean showShadow = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 画在 target 的 overlay 上，范围与 target 相同 */
    private final Drawable overlay = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas, getBounds());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    private final OnLayoutChangeListener layoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            overlay.setBounds(0, 0, r - l, b - t);
        }
    };

    public QBadgeView(Context context) {
        super(context);
        textSize = dp(11);
        padding = dp(5);
    }

    public QBadgeView bindTarget(View view) {
        if (target != view) {
            if (target != null) {
                target.getOverlay().remove(overlay);
                target.removeOnLayoutChangeListener(layoutListener);
            }
            target = view;
            overlay.setBounds(0, 0, view.getWidth(), view.getHeight());
            view.getOverlay().add(overlay);
            view.addOnLayoutChangeListener(layoutListener);
        }
        return update();
    }

    public QBadgeView setBadgeNumber(int badgeNumber) {
        number = badgeNumber;
        return update();
    }

    public int getBadgeNumber() {
        return number;
    }

    public QBadgeView setBadgeTextSize(float size, boolean isDpValue) {
        textSize = isDpValue ? dp(size) : size;
        return update();
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        backgroundColor = color;
        return update();
    }

    public QBadgeView setBadgePadding(float size, boolean isDpValue) {
        padding = isDpValue ? dp(size) : size;
        return update();
    }

    public QBadgeView setBadgeGravity(int badgeGravity) {
        gravity = badgeGravity;
        return update();
    }

    public QBadgeView setShowShadow(boolean show) {
        showShadow = show;
        return update();
    }

    private QBadgeView update() {
        if (target != null) {
            target.invalidate();
        }
        return this;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** 圆角底色上的白色数字，超过99显示 99+ */
    private void drawBadge(Canvas canvas, Rect bounds) {
        // Only positive numbers are drawn here; the library also hides the badge for 0 but draws a
        // small dot without text for a negative number.
        if (number <= 0) {
            return;
        }
        String text = number > 99 ? "99+" : String.valueOf(number);
        paint.setTextSize(textSize);
        float height = textSize + 2 * padding;
        float width = Math.max(height, paint.measureText(text) + 2 * padding);
        Rect out = new Rect();
        Gravity.apply(gravity, (int) width, (int) height, bounds, out, target.getLayoutDirection());
        RectF rect = new RectF(out);
        paint.setColor(backgroundColor);
        paint.setShadowLayer(showShadow ? dp(1) : 0, 0, showShadow ? dp(1) : 0, 0x55000000);
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);
        paint.clearShadowLayer();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, paint);
    }
}
