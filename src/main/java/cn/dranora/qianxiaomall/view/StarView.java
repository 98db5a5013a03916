/*
 * Draws five star shapes in a row, reusing one Path and one Paint for every star. setLevel stores
 * how many stars are colored and requests a redraw. onMeasure fixes the star size from the height
 * spec and derives the width from it, and onDraw reads that size back through getHeight.
 */
package cn.dranora.qianxiaomall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 五角星评分：画 5 颗星，前 level 颗点亮，其余为灰色。星的大小取 View 的高度，默认 14dp。
 */
public class StarView extends View {
    private static final int COUNT = 5;
    private int level;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 14dp is the wanted size; resolveSize lets an exact or smaller height spec override it.
        int size = resolveSize((int) (14 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        // Stars are size wide, with gaps of an integer quarter of size between them: size 40 gives
        // 5*40 + 10*4 = 240.
        setMeasuredDimension(resolveSize(size * COUNT + size / 4 * (COUNT - 1), widthMeasureSpec), size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight(), r = size / 2;
        for (int i = 0; i < COUNT; i++) {
            // This uses the same integer quarter gap as onMeasure, so the stars fill the measured
            // width, and r centers each star in its cell.
            float cx = i * (size + (int) size / 4) + r;
            path.reset();
            // 外顶点与内顶点交替，从正上方开始
            for (int k = 0; k < 10; k++) {
                // The ten points are 36 degrees apart and start at -90 degrees, which points up in
                // screen coordinates, where y grows downward.
                double angle = Math.PI * k / 5 - Math.PI / 2;
                float radius = k % 2 == 0 ? r : r * 0.4f;
                float x = cx + (float) (radius * Math.cos(angle)), y = r + (float) (radius * Math.sin(angle));
                if (k == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            path.close();
            // A level of 0 or less leaves every star gray, and a level above 5 lights all five.
            paint.setColor(i < level ? 0xffffb400 : 0xffdddddd);
            canvas.drawPath(path, paint);
        }
    }
}
