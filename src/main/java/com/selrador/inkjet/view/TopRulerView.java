/*
 * Draws a horizontal ruler along the top of the view, numbered every second
 * WordPicInfo.baseFontSize step, with lines running down to the bottom edge. Its scale is read
 * from EditActivity.zoomRatio on each draw, so it follows the editor's zoom rather than the view's
 * size. A single zero mark is also drawn on the left strip.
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

import com.selrador.inkjet.content_edit.EditActivity;

/**
 * 测量的控件
 */
public class TopRulerView extends View {

    /**
     * Copied from EditActivity.zoomRatio on each draw; it is 0 until the first draw.
     */
    public float scale;

    public TopRulerView(Context context) {
        super(context);
    }

    public TopRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopRulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        int width = getMeasuredWidth();
        //画布高度
        int height = getMeasuredHeight();
        //缩放比例
        scale = EditActivity.zoomRatio;
        Paint mPaint = new Paint();
        mPaint.setStrokeWidth(2);
        //背景绘制
        canvas.drawARGB(0,0,0,0);
        // 设置顶部区域颜色rgb(248, 248, 248)
        mPaint.setColor(Color.rgb(248, 248, 248));
        //侧边区域绘制
        canvas.drawRect(0, 0, 80 * scale, height, mPaint);
        //顶部区域绘制
        canvas.drawRect(80 * scale, 0, width, 80 * scale, mPaint);

        // 设置X、Y轴以及刻度颜色
        mPaint.setColor(Color.parseColor("#1F000000"));
        mPaint.setStrokeWidth(2);
        mPaint.setTextSize(24 * scale);
        //起始刻度绘制
        float stopX = (int) (WordPicInfo.baseFontSize * 0 * scale) + 80 * scale;
        mPaint.setColor(Color.parseColor("#1F000000"));
        canvas.drawLine(40 * scale, stopX, 80 * scale, stopX, mPaint);
        canvas.drawText(String.valueOf(0), 25 * scale, stopX + 20 * scale, mPaint);
        //辅标线绘制
        mPaint.setStrokeWidth(1);
        canvas.drawLine(80 * scale, stopX, width, stopX, mPaint);
        mPaint.setStrokeWidth(2);
        //顶部标线
        for (int i = 0; ; i++) {
            // Although named stopY, this is the x of step i: the 80-unit margin plus the step
            // offset, truncated to whole pixels.
            float stopY = (int) (WordPicInfo.baseFontSize * i * scale) + 80 * scale;
            if (stopY <= width) {
                // Even steps get a label at the top and a faint line from 40 units down to the
                // bottom; odd steps get only a short tick between 53.28 and 80 units.
                if (i % 2 == 0) {
                    //大刻度线
                    mPaint.setColor(Color.parseColor("#FF0D0D0D"));
                    canvas.drawText(String.valueOf(i), stopY, 25 * scale, mPaint);
                    mPaint.setColor(Color.parseColor("#1F000000"));
                    canvas.drawLine(stopY, 40 * scale, stopY, height, mPaint);
                } else {
                    //小刻度线
                    mPaint.setColor(Color.parseColor("#1F000000"));
                    canvas.drawLine(stopY, 53.280f * scale, stopY, 80 * scale, mPaint);
                }
                //二级小刻度线
                canvas.drawLine(stopY + (WordPicInfo.baseFontSize * scale) / 2, 53.280f * scale, stopY + (WordPicInfo.baseFontSize * scale) / 2, height, mPaint);

                //辅标线绘制
                mPaint.setStrokeWidth(1);
                canvas.drawLine(stopY, 80 * scale, stopY, height, mPaint);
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
