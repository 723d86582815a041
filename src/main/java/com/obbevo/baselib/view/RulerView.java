/*
 * Draws a ruler-style background: a white canvas with light-grey bands 80 units wide along the
 * left and top. When scale is not 1, it also draws red horizontal lines every redMarkInterval
 * steps of baseFontSize. Every size is in units of perP, which is the view height divided by 500
 * and then by scale.
 */
package com.obbevo.baselib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import app.picture.WordPicInfo;

public class RulerView extends View {

    public int scale;
    /**
     * Static, so changing it affects every RulerView.
     */
    public static int redMarkInterval = 18;

    public RulerView(Context context, int scale) {
        super(context);
        this.scale = scale;
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scale = 1;
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scale = 1;
    }

    /**
     * 重写onDraw方法
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //消除锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float perP;
        // For example, a height of 1000 gives perP 2 at scale 1 and perP 1 at scale 2.
        if (scale != 1) {
            perP = ((((float) height) / 500f) / scale);
        } else {
            perP = ((((float) height) / 500f));
        }
        Paint mPaint = new Paint();
        mPaint.setStrokeWidth(2);
        canvas.drawRGB(255, 255, 255);
        mPaint.setColor(Color.rgb(248, 248, 248));
        // At scale 1 the left band starts below the top band instead of running the full height.
        if (this.scale != 1) {
            canvas.drawRect(0, 0, 80 * perP, height, mPaint);
            canvas.drawRect(80 * perP, 0, width, 80 * perP, mPaint);
        } else {
            canvas.drawRect(0, 80 * perP, 80 * perP, height, mPaint);
            canvas.drawRect(80 * perP, 0, width, 80 * perP, mPaint);
        }
        mPaint.setColor(Color.parseColor("#999999"));
        mPaint.setStrokeWidth(2);
        mPaint.setTextSize(24 * perP);

        // The perP > 0 check ends the loop at once when the height is 0; otherwise the bound would
        // hold for every i.
        for (int i = 0; perP > 0 && ((int) (i * WordPicInfo.baseFontSize * perP) + 80 * perP) <= height; i++) {
            float lineY = ((int) (i * WordPicInfo.baseFontSize * perP) + 80 * perP);
            if (i == -1) {
                canvas.drawLine(40 * perP, lineY, 80 * perP, lineY, mPaint);
                canvas.drawText(String.valueOf(i), 25 * perP, lineY + 20 * perP, mPaint);
                mPaint.setStrokeWidth(1);
                canvas.drawLine(80 * perP, lineY, width, lineY, mPaint);
                mPaint.setStrokeWidth(2);
                break;
            } else {
                if (this.scale != 1) {
                    // Red lines fall at i equal to redMarkInterval times 1 up to times scale. With
                    // scale 2 and interval 18, they are drawn at steps 18 and 36 if those rows fit
                    // within the height.
                    for (int k = 1; k <= this.scale; k++) {
                        if (i == k * redMarkInterval) {
                            mPaint.setColor(Color.parseColor("#EF2E14"));
                            canvas.drawLine(80 * perP, lineY, width, lineY, mPaint);
                            mPaint.setColor(Color.parseColor("#999999"));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
