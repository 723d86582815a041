/*
 * Builds a full-screen 1:1 preview of the items held in the static EditActivity.items list.
 * initViews localises the labels, sets shared static scales, and derives zoomFactor from the
 * screen height, for example 2400 px gives 2.4. layoutCanvas then updates every item, adds a ruler
 * and a ChildrenDisplayLayout canvas to the container, and sizes them from zoomFactor and
 * scaleRatio. Each item becomes a FreedonDrawImageView placed at its phone coordinates, then moved
 * and resized by scaleRatio. FreedonDrawImageView.scale, WordPicInfo.baseFontSize and zoomFactor
 * are static, so these values carry over to every other user of those classes.
 */
package com.selrador.inkjet.content_edit;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.picture.SizedPicInfo;
import app.picture.TextInfo;
import app.picture.WordPicInfo;
import app.picture.PageTextInfo;
import app.picture.PageConfig;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import app.prefs.PreferenceUtils;

import com.obbevo.baselib.bean.DateTimeInfo;
import com.obbevo.baselib.view.ChildrenDisplayLayout;
import com.obbevo.baselib.view.FreedonDrawImageView;
import com.selrador.inkjet.BaseActivity;
import com.selrador.inkjet.R;
import com.selrador.inkjet.view.CustomScrollView;
import com.selrador.inkjet.view.PreviewRulerView;

public class PreviewActivity extends BaseActivity {
    public TextView titleView;
    public TextView descView;
    public TextView closeButton;
    public PreviewRulerView rulerView;
    public CustomScrollView scrollView;
    public RelativeLayout container;
    public ChildrenDisplayLayout moveLayout;

    /**
     * Static and overwritten on each initViews from the screen height divided by 1000.
     */
    public static float zoomFactor;
    /**
     * Shrinks phone coordinates and canvas heights, for example 1200 × 0.46 = 552.
     */
    public double scaleRatio=0.46;//比例系数

    private void exitPage(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        if (nightMode) {
            return R.layout.activity_preview_night;
        } else {
            return R.layout.activity_preview;
        }
    }

    @Override
    public void initListeners() {
        // Full screen with the system bars hidden, so the preview gets the whole display.
        ImmersionBar.with(this)
                .fullScreen(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .addTag("StartActivity ")
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    @Override
    public void initData() {

        findViewById(R.id.ll_close_preview).setOnClickListener(this::exitPage);
    }

    @Override
    public void initViews() {
        // Index 0 and 1 share the simplified-Chinese texts, 2 uses traditional Chinese, and 3 uses
        // English. Any other value leaves the labels from the layout.
        int lang = PreferenceUtils.getInt(this, "yuyan");
        titleView = findViewById(R.id.tv_preview_title);
        descView = findViewById(R.id.tv_preview_desc);
        closeButton = findViewById(R.id.tv_preview_close);
        scrollView = findViewById(R.id.scroll_view);
        container = findViewById(R.id.cl_container);
        switch (lang) {
            case 0:
            case 1:
                titleView.setText("1:1 大小预览");
                descView.setText("受手机分辨率影响，预览大小与实际大小存在略微差异。");
                closeButton.setText("关闭预览");
                break;
            case 2:
                titleView.setText("1:1 大小預覽");
                descView.setText("受手機分辨率影響，預覽大小與實際大小存在略微差異。");
                closeButton.setText("關閉預覽");
                break;
            case 3:
                titleView.setText("1:1 preview");
                descView.setText("Affected by the phone resolution, the preview size is slightly different from the actual size. ");
                closeButton.setText("Close");
                break;
        }
        // The scale and zoomFactor must be set before layoutCanvas and before the views are
        // created, because both read them.
        setDrawScale();
        WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        this.zoomFactor = ((metrics.heightPixels)/1000f);
        layoutCanvas();
        // layoutCanvas has already iterated items without a null check, so this guard matters only
        // for the view-creation loop.
        if (EditActivity.items != null && EditActivity.items.size() > 0) {
            FreedonDrawImageView dView;
            for (int i = 0; i < EditActivity.items.size(); i++) {
                dView = new FreedonDrawImageView(this, true);
                dView.setInfo(EditActivity.items.get(i));
                dView.updateSize(this.zoomFactor,scaleRatio);
                // Each view is tagged with its item id and added at unscaled phone coordinates.
                // The loop below rescales them.
                dView.setTag(EditActivity.items.get(i).getId());
                moveLayout.addViewAt(dView, EditActivity.items.get(i).getPhoneLocX(), EditActivity.items.get(i).getPhoneLocY());
            }
        }

        ViewGroup.LayoutParams params = rulerView.getLayoutParams();
        // With zoomFactor 2.4 this makes the ruler 552 high (0.46 × 2.4 × 500) and 57600 wide,
        // replacing the 515 height that layoutCanvas set.
        params.height = (int)(scaleRatio * this.zoomFactor * 500.0);
        params.width = (int)(this.zoomFactor * 24000.0);
        rulerView.setLayoutParams(params);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)moveLayout.getLayoutParams();
        moveLayout.setLayoutParams(params2);
        int j = 0;
        FreedonDrawImageView child;
        WordPicInfo one;
        // Child i is paired with item i (j advances with i), which requires moveLayout to hold
        // only these views in list order. Type 7 items keep their unscaled position and size.
        for (int i = 0; i < EditActivity.items.size(); i++) {
            child = (FreedonDrawImageView) moveLayout.getChildAt(i);
            one = EditActivity.items.get(j++);
            if (one.getType() != 7) {
                child.setX((float) (one.getPhoneLocX()*scaleRatio));
                child.setY((float) (one.getPhoneLocY()*scaleRatio));
                child.updateSize(this.zoomFactor,scaleRatio);
            }
        }
    }


    public final void setDrawScale() {
        // Static, so every FreedonDrawImageView in the process uses 2.56 until something else
        // changes it.
        FreedonDrawImageView.scale = 2.56;
    }

    public void layoutCanvas() {
        int maxRight = 0;
        int maxBottom = 0;
        for (WordPicInfo item : EditActivity.items) {
            // Each item is adjusted, and page text is refreshed below through updateText, before
            // its extent is read. These calls change the shared items themselves.
            item.adjustHeight(item.getRealLocX());
            item.adjustWidth(item.getRealLocY());

            switch (item.getType()) {

                case 0: {
                    TextInfo info = (TextInfo) item;
                    if(info.isBold()){
                        // Example for bold text: indentLeft 1, fontSize 10, indentFirst 4 gives
                        // 2·1·10 + (4−2)·9 = 38 per character.
                        int perTWidth = 2*info.getIndentLeft()*info.getFontSize() + (info.getIndentFirst()-2*info.getIndentLeft()) * (info.getFontSize()-1);
                        int perRHeight = info.getLineHeight();
                        maxRight = Math.max(maxRight, perTWidth * info.getCharArray().length + (int) info.getRealLocX() - info.getCharSpacing());
                        maxBottom = Math.max(maxBottom, (int) info.getRealLocY() + perRHeight);
                    }
                    if (info.getFontSize() > 0 && info.getLineHeight() > 0) {
                        maxRight = Math.max(maxRight, (int) info.getContentWidth() - info.getCharSpacing());
                        maxBottom = Math.max(maxBottom, (int) info.getRealHeight() + (int) info.getRealLocY());
                    }
                    break;
                }
                case 1: {

                    SizedPicInfo info = (SizedPicInfo) item;
                    maxRight = Math.max(maxRight, (int) info.getContentWidth());
                    maxBottom = Math.max(maxBottom, (int) info.getRealLocY() + info.getWidth());
                    // Directions 1 and 3 swap the running right and bottom totals, treating the
                    // item as rotated a quarter turn.
                    if (info.getDirection() == 1 ||
                            info.getDirection() == 3) {
                        int tmp = maxRight;
                        maxRight = maxBottom;
                        maxBottom = tmp;
                    }
                    break;
                }
                case 2:
                case 3: {
                    DateTimeInfo info = (DateTimeInfo) item;
                    maxRight = Math.max(maxRight, (int) info.getContentWidth());
                    maxBottom = Math.max(maxBottom, (int) info.getRealHeight() + (int) info.getRealLocY());
                    if (info.getDirection() == 1 ||
                            info.getDirection() == 3) {
                        int tmp = maxRight;
                        maxRight = maxBottom;
                        maxBottom = tmp - info.getCharSpacing();
                    }
                    break;

                }
                case 4: {
                    PageTextInfo info = (PageTextInfo) item;
                    info.updateText();

                    maxRight = Math.max(maxRight, (int) info.getContentWidth());
                    maxBottom = Math.max(maxBottom, (int) info.getRealHeight() + (int) info.getRealLocY());
                    if (info.getDirection() == 1 ||
                            info.getDirection() == 3) {
                        int tmp = maxRight;
                        maxRight = maxBottom;
                        maxBottom = tmp - info.getCharSpacing();
                    }
                    break;

                }
                case 5:
                case 6: {
                    PageConfig info = (PageConfig) item;
                    maxRight = Math.max(maxRight, (int) info.getContentWidth());
                    maxBottom = Math.max(maxBottom, (int) info.getRealHeight() + (int) info.getRealLocY());
                    if (info.getDirection() == 1 ||
                            info.getDirection() == 3) {
                        int tmp = maxRight;
                        maxRight = maxBottom;
                        maxBottom = tmp;
                    }
                    break;

                }
                default: {
                    break;
                }
            }
        }
        // With zoomFactor 2.4: wcMax 57600, hcMax 1200, and a scroll and ruler height of (1200−80)
        // × 0.46 = 515.
        int wcMax = (int) (this.zoomFactor * 24000.0F);
        int hcMax = (int) (500.0F * this.zoomFactor);

        rulerView = new PreviewRulerView(this.getBaseContext());
        rulerView.defaultRulerSize = 13;
        // Static, so this base font size applies to every WordPicInfo.
        WordPicInfo.baseFontSize = 29.538f;
        FrameLayout.LayoutParams scrollParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        scrollParams.height = (int) ((hcMax - 80) * scaleRatio);
        scrollView.setLayoutParams(scrollParams);
        rulerView.setLayoutParams(new ViewGroup.LayoutParams(wcMax, (int) ((hcMax - 80) * scaleRatio)));
        // The ruler is added before the canvas, so the canvas and its item views draw on top of
        // it.
        container.addView(rulerView);

        moveLayout = new ChildrenDisplayLayout(this);
        RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(wcMax, (int) (hcMax * scaleRatio));
        moveLayout.setLayoutParams(canvasParams);
        container.addView(moveLayout);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View createContentView() {
        return null;
    }
}
