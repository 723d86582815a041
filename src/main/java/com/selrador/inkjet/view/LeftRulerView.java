/*
 * Draws a vertical ruler: a light side strip and top band, one zero mark in the top band, then
 * tick marks down the side at each WordPicInfo.baseFontSize step, with faint guide lines across
 * the view. Sizes are written for a 500-unit height and multiplied by height/500, and that factor
 * is kept in a public field after each draw.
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

/**
 * 测量的控件
 */
public class LeftRulerView extends View {

    /**
     * Set on each onDraw to height/500; it is 0 until the first draw.
     */
    public float scale;

    public LeftRulerView(Context context) {
        super(context);
    }

    public LeftRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftRulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Adds anti-aliasing and bitmap filtering to every draw on this canvas, whatever each
        // Paint's own flags.
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        int width = getMeasuredWidth();
        //画布高度
        float height = getMeasuredHeight();
        //纵向比例
        scale = height / 500;
        Paint mPaint = new Paint();
        mPaint.setStrokeWidth(2);
        //背景绘制
        canvas.drawRGB(236, 236, 236);
        // 设置顶部区域颜色rgb(248, 248, 248)
        mPaint.setColor(Color.rgb(248, 248, 248));
        //侧边区域绘制
        canvas.drawRect(0, 80 * scale, 80 * scale, height, mPaint);
        //顶部区域绘制
        canvas.drawRect(80 * scale, 0, width, 80 * scale, mPaint);

        // 设置X、Y轴以及刻度颜色
        mPaint.setColor(Color.parseColor("#999999"));
        mPaint.setStrokeWidth(2);
        mPaint.setTextSize(24 * scale);
        //顶部标尺绘制
        float stopX = (int) (WordPicInfo.baseFontSize * 0 * scale) + 80 * scale;
        mPaint.setColor(Color.parseColor("#1F000000"));
        canvas.drawLine(stopX, 40 * scale, stopX, 80 * scale, mPaint);
        //顶部辅标线绘制
        mPaint.setStrokeWidth(1);
        canvas.drawLine(stopX, 80 * scale, stopX, height, mPaint);
        mPaint.setStrokeWidth(2);
        //左侧标线
        for (int i = 0; ; i++) {
            // The step offset is truncated to whole pixels before the margin is added.
            float stopY = (int) (WordPicInfo.baseFontSize * i * scale) + 80 * scale;
            // With height 0, scale and every stopY are 0, so only the scale > 0 test can end the
            // loop.
            if (stopY <= height && scale > 0) {
                // Even steps get a long tick from 40 units and, up to 12, a number label; odd
                // steps get a shorter tick from 53.28 units.
                if (i % 2 == 0) {
                    if (i <= 12) {
                        mPaint.setColor(Color.parseColor("#FF0D0D0D"));
                        canvas.drawText(String.valueOf(i), 25 * scale, stopY + 20 * scale, mPaint);
                    }
                    //大刻度线
                    mPaint.setColor(Color.parseColor("#1F000000"));
                    canvas.drawLine(40 * scale, stopY, 80 * scale, stopY, mPaint);
                } else {
                    //小刻度线
                    mPaint.setColor(Color.parseColor("#1F000000"));
                    canvas.drawLine(53.280f * scale, stopY, 80 * scale, stopY, mPaint);
                }
                //二级小刻度线
                canvas.drawLine(53.280f * scale, stopY + (WordPicInfo.baseFontSize * scale) / 2, 80 * scale, stopY + (WordPicInfo.baseFontSize * scale) / 2, mPaint);

                //辅标线绘制
                mPaint.setStrokeWidth(1);
                canvas.drawLine(80 * scale, stopY, width, stopY, mPaint);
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
