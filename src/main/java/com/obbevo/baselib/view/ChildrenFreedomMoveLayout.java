/*
 * Lets child views be dragged freely inside a RelativeLayout and offers one delete button for the
 * child last clicked or long-pressed. addMovableView gives a child touch, long-click and click
 * listeners. The touch listener moves the child within the layout and adds up its drag distance
 * under the emp_id_first tag. The long-click listener acts only while that distance stays small,
 * so a drag is not taken as a long press. Each child's plain tag must hold an Integer id, which
 * the callbacks report and removeChildById matches. The delete icon is a static field that every
 * construction replaces, so the static helpers act on the layout created last.
 */
package com.obbevo.baselib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.picture.WordPicInfo;
import app.io.DisplayUtils;

import com.obbevo.baselib.R;

public class ChildrenFreedomMoveLayout extends RelativeLayout {
    /**
     * Static, so every instance shares it; initView builds a new icon and adds it to the layout
     * being constructed, replacing the earlier reference.
     */
    public static ImageView deleteIcon;
    public int iconOffset = 0;
    /**
     * Id of the child the delete icon was last placed over; clearSelection sets it back to 0,
     * while deleting leaves it unchanged.
     */
    public int selectedChildId = 0;
    public OnChildMoveListener onChildMoveListener;

    /**
     * Removes the selected child, then reports that id to the listener; the passed view (the icon
     * itself) is not used.
     */
    private void deleteSelectedChild(View view) {
        removeChildById(selectedChildId);
        if (onChildMoveListener != null) {
            onChildMoveListener.onChildDeleted(selectedChildId);
        }
    }


    public void addMovableView(final View view, float x, float y) {
        super.addView(view);
        // Starts the accumulated drag distance at 1; the long-click listener compares this value
        // against 20.
        view.setTag(R.id.emp_id_first, (float) 1);
        view.setOnTouchListener(new OnTouchListener() {

            // Raw screen coordinates of the last position the child moved to. An axis that was
            // blocked keeps its old value here, so its offset keeps growing until a move fits.
            public float downX = 0;
            public float downY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                        if (onChildMoveListener != null)
                            onChildMoveListener.onTouchStateChanged(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (onChildMoveListener != null)
                            onChildMoveListener.onTouchStateChanged(false);
                        // Resetting the distance to 1 lets the next press count as a long press
                        // again.
                        view.setTag(R.id.emp_id_first, (float) 1);
                        downX = 0;
                        downY = 0;
                        break;
                }


                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                    // Offsets are measured from the last accepted position, not the first press,
                    // because downX and downY move forward after each applied step.
                    float offsetX = motionEvent.getRawX() - downX;
                    float offsetY = motionEvent.getRawY() - downY;
                    int[] parentLocation = new int[2];
                    int[] childLocation = new int[2];
                    ChildrenFreedomMoveLayout.this.getLocationInWindow(parentLocation);
                    view.getLocationInWindow(childLocation);
                    // Largest window x and y at which the child still lies wholly inside the
                    // layout.
                    int parentMaxRight = parentLocation[0] + ChildrenFreedomMoveLayout.this.getWidth() - view.getWidth();
                    int parentMaxBottom = parentLocation[1] + ChildrenFreedomMoveLayout.this.getHeight() - view.getHeight();
                    float childLeftNewLocation = childLocation[0] + offsetX;

                    float childTopNewLocation = childLocation[1] + offsetY;

                    // Each axis is checked and moved on its own, so a child held at a side edge
                    // can still slide up or down.
                    if (childLeftNewLocation >= (float) parentLocation[0]
                            && childLeftNewLocation <= (float) parentMaxRight) {
                        view.setX(view.getX() + offsetX);
                        downX = motionEvent.getRawX();
                    }

                    // Upper bound on the child's y. For example, with baseFontSize 10 the bound is
                    // 130: a child at y 120 dragged down by 15 is set to 130, not 135. downY is
                    // then kept, so further downward drags stay held at the bound.
                    int overTitleHeight = (int) (WordPicInfo.baseFontSize * 13.0F);
                    if (childTopNewLocation >= (float) parentLocation[1]
                            && childTopNewLocation <= (float) parentMaxBottom) {
                        if (view.getY() + offsetY > (float) overTitleHeight) {
                            view.setY(((float) overTitleHeight));
                        } else {
                            view.setY(view.getY() + offsetY);
                            downY = motionEvent.getRawY();
                        }
                    }

                    if (onChildMoveListener != null) {
                        // isRight is true only for a positive horizontal offset, so a purely
                        // vertical step reports false.
                        if (offsetX > 0)
                            onChildMoveListener.onChildMove((Integer) view.getTag(), view.getX(), view.getY(), motionEvent.getRawX(), motionEvent.getRawY(), true);
                        else
                            onChildMoveListener.onChildMove((Integer) view.getTag(), view.getX(), view.getY(), motionEvent.getRawX(), motionEvent.getRawY(), false);
                    }

                    // Adds the straight-line length of this step to the distance; offsets of 3 and
                    // 4 add 5.
                    view.setTag(R.id.emp_id_first, (float) view.getTag(R.id.emp_id_first) + (float) Math.sqrt((offsetX * offsetX) + (offsetY * offsetY)));
                }
                // Returning false leaves the event unconsumed, so the view's own click and
                // long-click detection still run.
                return false;
            }
        });

        view.setOnLongClickListener(new OnLongClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public boolean onLongClick(View v) {
                // The distance starts at 1, so this passes only while the press has moved less
                // than about 19 pixels in total.
                if ((float) view.getTag(R.id.emp_id_first) < 20) {
                    Vibrator vib = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vib.vibrate(100);
                    if (onChildMoveListener != null) {
                        onChildMoveListener.onChildLongPress((Integer) view.getTag());
                        selectedChildId = (Integer) view.getTag();
                        // Centres the 36dp icon on the child's top-right corner. Its left edge
                        // sits iconOffset (18dp) left of the child's right edge and its top 18dp
                        // above the child; the z of 1000 draws it above the other children.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deleteIcon.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                        deleteIcon.setX(view.getX() + (float) view.getWidth() - iconOffset);
                        deleteIcon.setY(view.getY() - iconOffset);
                        deleteIcon.setZ((float) 1000);
                        deleteIcon.setLayoutParams(layoutParams);
                    }

                    view.setTag(R.id.emp_id_first, (float) 10);
                }

                return false;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a click only resets the distance. With one, it reports the
                // id, selects the child, places the icon as the long-click handler does and makes
                // it visible.
                if (onChildMoveListener != null) {
                    onChildMoveListener.onChildClick((Integer) view.getTag());
                    selectedChildId = (Integer) view.getTag();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deleteIcon.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    deleteIcon.setX(view.getX() + (float) view.getWidth() - iconOffset);
                    deleteIcon.setY(view.getY() - iconOffset);
                    deleteIcon.setZ((float) 1000);
                    deleteIcon.setLayoutParams(layoutParams);
                    deleteIcon.setVisibility(VISIBLE);
                }
                view.setTag(R.id.emp_id_first, (float) 10);
            }
        });
        view.setX(x);
        view.setY(y);
    }


    /**
     * Acts on the icon of the layout constructed most recently.
     */
    public static void hideDeleteIcon() {
        deleteIcon.setVisibility(GONE);
    }

    /**
     * Hides the delete icon and forgets the selected child of the layout that holds it.
     */
    public static void clearSelection() {
        hideDeleteIcon();
        if (deleteIcon.getParent() instanceof ChildrenFreedomMoveLayout) {
            ((ChildrenFreedomMoveLayout) deleteIcon.getParent()).selectedChildId = 0;
        }
    }

    public ChildrenFreedomMoveLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * Called by every constructor. It converts sizes from dp, then builds a hidden 36dp icon with
     * 5dp padding and adds it as a child, so each layout holds its own icon.
     */
    public void initView() {
        iconOffset = (int) DisplayUtils.dpToPx(getContext(), 18);
        deleteIcon = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams((int) DisplayUtils.dpToPx(getContext(), 36), (int) DisplayUtils.dpToPx(getContext(), 36));
        deleteIcon.setPadding((int) DisplayUtils.dpToPx(getContext(), 5), (int) DisplayUtils.dpToPx(getContext(), 5),
                (int) DisplayUtils.dpToPx(getContext(), 5), (int) DisplayUtils.dpToPx(getContext(), 5));
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT);
        deleteIcon.setLayoutParams(layoutParams);
        deleteIcon.setClickable(true);
        deleteIcon.setVisibility(GONE);
        deleteIcon.setImageResource(R.mipmap.icon_delete_child);
        addView(deleteIcon);
        // The icon sets only a keyed tag, so its plain tag stays null and removeChildById skips
        // it.
        deleteIcon.setTag(R.id.emp_id_first, (float) 20000);
        deleteIcon.setOnClickListener(view -> deleteSelectedChild(view));
    }

    /**
     * Removes only the first child whose Integer tag equals id, then hides the icon. Children with
     * a null tag are skipped, and if nothing matches, nothing changes.
     */
    public void removeChildById(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag() != null) {
                if ((int) getChildAt(i).getTag() == id) {
                    removeView(getChildAt(i));
                    deleteIcon.setVisibility(GONE);
                    return;
                }
            }
        }
    }

    public OnChildMoveListener getOnChildMoveListener() {
        return onChildMoveListener;
    }

    public void setOnChildMoveListener(OnChildMoveListener onChildMoveListener) {
        this.onChildMoveListener = onChildMoveListener;
    }

    /**
     * 子View移动、长按、点击及触摸状态的回调
     */
    public interface OnChildMoveListener {
        /**
         * id is the child's plain tag; left and top are the view's x and y after the step, and the
         * raw values are screen coordinates of the touch.
         */
        void onChildMove(int id, float currentLeft, float currentTop,
                         float currentRawX, float currentRawY, boolean isRight);

        void onChildLongPress(int childId);

        /**
         * Receives the child's tag id, the same value the other callbacks report.
         */
        void onChildClick(int positionId);

        void onTouchStateChanged(boolean isTouching);

        /**
         * The delete icon removed the child's view.
         */
        default void onChildDeleted(int childId) {
        }
    }


    public ChildrenFreedomMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChildrenFreedomMoveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
