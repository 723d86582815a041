/*
 * Draws a white vertical ruler: at each WordPicInfo.baseFontSize step down the view it draws a
 * short tick, the step number and a thin line across the full width. Sizes are written for a
 * 500-unit height and scaled by height/500, recomputed on every draw.
 */
package com.selrador.inkjet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import app.picture.WordPicInfo;

public class PreviewRulerView extends View {
    public static int defaultRulerSize = 18;// 默认预览尺的点数

    public PreviewRulerView(Context context) {
        super(context);
    }

    public PreviewRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewRulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        int width = getMeasuredWidth();
        float height = getMeasuredHeight();
        float scale = height / 500;
        Paint mPaint = new Paint();
        mPaint.setStrokeWidth(2);
        //背景绘制
        canvas.drawRGB(255, 255, 255);
        mPaint.setColor(Color.rgb(42, 42, 42));
        mPaint.setColor(Color.parseColor("#999999"));
        mPaint.setStrokeWidth(2);
        mPaint.setTextSize(24 * scale);
        //刻度线绘制
        for (int i = 0; ; i++) {
            // Although named stopX, this is a y position: a 1-unit top margin plus the step
            // offset, truncated to whole pixels; e.g. at scale 2, step 0 lands at y=2.
            float stopX = (int) (WordPicInfo.baseFontSize * i * scale) + 1 * scale;
            // The loop stops at the first step below the bottom edge; the scale > 0 test also ends
            // it when height is 0, where every position would stay 0.
            if (stopX <= height && scale > 0) {
                canvas.drawLine(40 * scale, stopX, 1 * scale, stopX, mPaint);
                // Every step is labelled, and the baseline sits 20 units below the tick, so each
                // number appears under its line.
                canvas.drawText(String.valueOf(i), 25 * scale, stopX + 20 * scale, mPaint);
                //辅标线绘制
                mPaint.setStrokeWidth(1);
                canvas.drawLine(1 * scale, stopX, width, stopX, mPaint);
                mPaint.setStrokeWidth(2);
            } else {
                break;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
