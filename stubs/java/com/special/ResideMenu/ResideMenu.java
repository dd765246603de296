// Stand-in for the ResideMenu library, which no registry here serves: a view that takes the
// activity's content and two side menus. Opening a menu shows it and moves the content aside
// (turned in 3D when setUse3D(true)); a horizontal swipe opens the menu of a direction that is not
// disabled.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final ImageView background;
    private final View leftMenu, rightMenu;
    private View content;
    private boolean opened, use3D;
    private int disabledDirection = -1;
    private float downX, downY;

    public ResideMenu(Context context, int leftMenuLayout, int rightMenuLayout) {
        super(context);
        background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        background.setVisibility(GONE);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        leftMenu = addMenu(leftMenuLayout, Gravity.LEFT);
        rightMenu = addMenu(rightMenuLayout, Gravity.RIGHT);
    }

    private View addMenu(int layout, int side) {
        View menu = LayoutInflater.from(getContext()).inflate(layout, this, false);
        ((LayoutParams) menu.getLayoutParams()).gravity = side | Gravity.CENTER_VERTICAL;
        menu.setVisibility(GONE);
        addView(menu);
        return menu;
    }

    public void setBackground(int drawable) {
        background.setImageResource(drawable);
    }

    /**
     * Puts itself into the android.R.id.content frame in place of the activity's view, whereas the
     * ResideMenu library takes over the window's decor view.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        frame.removeView(content);
        addView(content);
        frame.addView(this);
    }

    public View getRightMenuView() {
        return rightMenu;
    }

    public void setSwipeDirectionDisable(int direction) {
        disabledDirection = direction;
    }

    public void setUse3D(boolean use3D) {
        this.use3D = use3D;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Sets scale, offset and turn at once, whereas the ResideMenu library animates them.
     */
    public void openMenu(int direction) {
        int sign = direction == DIRECTION_LEFT ? 1 : -1;
        background.setVisibility(VISIBLE);
        (direction == DIRECTION_LEFT ? leftMenu : rightMenu).setVisibility(VISIBLE);
        content.setScaleX(0.7f);
        content.setScaleY(0.7f);
        content.setTranslationX(sign * getWidth() * 0.55f);
        content.setRotationY(use3D ? -sign * 10 : 0);
        opened = true;
    }

    public void closeMenu() {
        background.setVisibility(GONE);
        leftMenu.setVisibility(GONE);
        rightMenu.setVisibility(GONE);
        content.setScaleX(1);
        content.setScaleY(1);
        content.setTranslationX(0);
        content.setRotationY(0);
        opened = false;
    }

    /** A swipe towards the left comes from the right and opens the right menu, and the reverse. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !opened) {
            float dx = event.getX() - downX;
            int direction = dx < 0 ? DIRECTION_RIGHT : DIRECTION_LEFT;
            if (Math.abs(dx) > getWidth() / 4f && Math.abs(dx) > Math.abs(event.getY() - downY)
                    && direction != disabledDirection) {
                openMenu(direction);
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
