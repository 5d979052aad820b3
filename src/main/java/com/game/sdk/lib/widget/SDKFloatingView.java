/*
 * Draws a draggable floating icon over an activity by adding itself to the window's decor view at
 * screen size. A touch listener moves the icon with the finger, keeping it inside the parent
 * vertically, and on release a 200 ms animation snaps it to the nearer side. After 2500 ms without
 * interaction, a timer fades the icon and shifts it sideways by halfFloatingIconWidth, marking it
 * hidden; pressing the hidden icon brings it back. A quick tap on the shown icon sends the local
 * broadcast ST_ACTION_USER_PROFILE. The isHiddenType and pullToShown flags and the single
 * hiddenDisposable timer tie these paths together.
 */
package com.game.sdk.lib.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.game.sdk.lib.R;
import com.game.sdk.lib.util.Utils;
import com.smarx.notchlib.utils.ScreenUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * The type Sdk floating view.
 * 悬浮窗
 */
public class SDKFloatingView extends FrameLayout {
    /**
     * The constant DEFAULT_SHOWN_ALPHA.
     */
    private static final float DEFAULT_SHOWN_ALPHA = 0.9F;
    /**
     * The constant DEFAULT_HIDDEN_ALPHA.
     */
    private static final float DEFAULT_HIDDEN_ALPHA = 0.6F;
    /**
     * The constant DEFAULT_HIDDEN_DELAY_TIME.
     */
    private static final long DEFAULT_HIDDEN_DELAY_TIME = 2500;
    private static final String TAG = "SDKFloatingView";
    /**
     * Parent's on-screen rectangle, captured on the first touch and used to turn raw screen
     * coordinates into parent-relative ones.
     */
    private final Rect parentLocation = new Rect();
    private boolean isDrag = false;
    /**
     * Zero means the lazy setup in the touch listener has not run yet.
     */
    private int mTouchSlop = 0;
    private int lastPosX = 0;
    private int lastPosY = 0;
    private int parentViewHeight = 0;
    private int parentViewWidth = 0;
    /**
     * Edge insets used for clamping and snapping. leftMargin may be preset by setNotchSize, and
     * the first-touch setup copies layout margins only into fields that are still zero.
     */
    private int leftMargin = 0;
    private int topMargin = 0;
    private int rightMargin = 0;
    private int bottomMargin = 0;
    /**
     * Time of the last ACTION_DOWN on the shown icon, used to tell a tap from a hold.
     */
    private long lastDownTime = 0;

    /**
     * Holds Utils.dp2px(20); the hide and show animations shift translationX by this amount.
     */
    private int halfFloatingIconWidth;
    private ImageView ivFloating;
    private Disposable hiddenDisposable;
    private boolean hasNotchSize;
    /**
     * Becomes true only when the hide animation ends and false only when the show animation ends,
     * not while either one is running.
     */
    private boolean isHiddenType = false;
    /**
     * Set while a press that began on the hidden icon is still down. It makes MOVE and UP skip
     * drag handling, and it stops the show animation from restarting the timer before release.
     */
    private boolean pullToShown = false;

    /**
     * Instantiates a new Sdk floating view.
     *
     * @param context the context
     */
    public SDKFloatingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Loaded before inflation; a null result leaves the layout's own image on the icon.
        Bitmap bitmap = getFloatingImage();

        LayoutInflater.from(getContext()).inflate(R.layout.st_view_sdk_floating, this, true);
        ivFloating = findViewById(R.id.iv_st_sdk_floating);
        halfFloatingIconWidth = Utils.dp2px(20);

        if (null != bitmap) {
            ivFloating.setImageBitmap(bitmap);
        }

        ivFloating.setOnTouchListener((view, event) -> {
            // Parent size, parent position and margins are read once, on the first touch, after
            // layout has given the parent real sizes.
            if (mTouchSlop == 0) {
                mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                parentViewHeight = ((View) view.getParent()).getHeight();
                parentViewWidth = ((View) view.getParent()).getWidth();
                ((View) view.getParent()).getGlobalVisibleRect(parentLocation);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                    if (leftMargin == 0) {
                        leftMargin = marginParams.leftMargin;
                    }
                    if (topMargin == 0) {
                        topMargin = marginParams.topMargin;
                    }
                    if (rightMargin == 0) {
                        rightMargin = marginParams.rightMargin;
                    }
                    if (bottomMargin == 0) {
                        bottomMargin = marginParams.bottomMargin;
                    }
                }
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press on the hidden icon only starts the show animation. Returning false
                    // leaves the event to the view's default handling instead of starting a drag.
                    if (isHiddenType) {
                        pullToShown = true;
                        doHideAnimation(ivFloating);
                        return false;
                    }

                    isDrag = false;
                    // Stops ancestors from taking over the gesture while it may still become a
                    // drag.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    lastPosX = (int) event.getX();
                    lastPosY = (int) event.getY();
                    lastDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pullToShown) {
                        return false;
                    }

                    if (!isHiddenType) {
                        // Movement past the system touch slop on either axis turns the gesture
                        // into a drag, which stays set until the next down.
                        if (Math.abs(event.getX() - lastPosX) > mTouchSlop ||
                                Math.abs(event.getY() - lastPosY) > mTouchSlop) {
                            isDrag = true;
                        }
                        if (isDrag) {
                            // Dragging cancels the pending auto-hide; it is rescheduled after the
                            // snap animation ends.
                            cancelHidden();
                            int rawX = (int) event.getRawX();
                            int rawY = (int) event.getRawY();

                            int realX = rawX - parentLocation.left;
                            int realY = rawY - parentLocation.top;
                            // Centers the icon on the finger. The parent-relative finger position
                            // minus half the icon size gives the wanted left and top, and the
                            // translation is that value minus the laid-out position.
                            int offsetX = realX - (view.getWidth() / 2);
                            int offsetY = realY - (view.getHeight() / 2);

                            view.setTranslationX(offsetX - view.getLeft());
                            int defaultY = offsetY - view.getTop() - topMargin;
                            // Vertical clamp. With top 100, height 50, parent height 1000 and zero
                            // margins, a finger at parent-relative y 1005 gives offsetY 980 and
                            // defaultY 880. Since 880+50+100 exceeds 1000, defaultY becomes 850
                            // and the icon's bottom sits on the parent's bottom.
                            if (defaultY + view.getHeight() + view.getTop() + bottomMargin > parentViewHeight) {
                                defaultY = parentViewHeight - view.getHeight() - view.getTop() - bottomMargin;
                            }
                            // Upper bound: the icon's top never goes above topMargin within the
                            // parent.
                            if (defaultY + view.getTop() - topMargin < 0) {
                                defaultY = -view.getTop() + topMargin;
                            }
                            view.setTranslationY(defaultY);
                            return true;
                        }
                    }
                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ends a press that began on the hidden icon: clears the flag and restarts the
                    // auto-hide timer.
                    if (pullToShown) {
                        pullToShown = false;
                        startHide();
                        return false;
                    }

                    if (!isHiddenType) {
                        // Only a shown icon snaps to an edge and hands touch interception back to
                        // its ancestors.
                        doPullOverAnimation(view);
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        view.setPressed(false);
                    }

                    // Any release within 120 ms of the down counts as a tap and triggers the click
                    // listener, even if the finger moved.
                    if (System.currentTimeMillis() - lastDownTime < 120) {
                        view.performClick();
                    }
                    break;
                default:
                    break;
            }
            return true;
        });
        ivFloating.setOnClickListener(view -> {
            // Taps on the hidden icon are ignored here; the touch listener brings it back instead.
            if (!isHiddenType) {
                cancelHidden();
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ST_ACTION_USER_PROFILE"));
            }
        });
    }

    /**
     * Sets notch size.
     * 刘海屏机型
     *
     * @param notchSize the notch size
     */
    public void setNotchSize(int notchSize) {
        // Zero and negative values are ignored. A positive value becomes the left inset used by
        // append and by left-edge snapping, and the first-touch setup keeps it because the field
        // is no longer zero.
        if (notchSize > 0) {
            this.leftMargin = notchSize;
            hasNotchSize = true;
        }
    }

    /**
     * Is has notch size boolean.
     *
     * @return the boolean
     */
    public boolean isHasNotchSize() {
        return hasNotchSize;
    }

    /**
     * Has parent boolean.
     *
     * @return the boolean
     */
    public boolean hasParent() {
        if (getParent() == null) {
            return false;
        }
        // Checks both that a parent exists and that the parent still lists this view as a child.
        return ((ViewGroup) getParent()).indexOfChild(this) >= 0;
    }

    /**
     * Show.
     */
    public void show() {
        setVisibility(VISIBLE);
        startHide();
    }

    /**
     * Hide.
     */
    public void hide() {
        setVisibility(GONE);
        cancelHidden();
    }

    /**
     * Append.
     *
     * @param activity the activity
     */
    public void append(Activity activity) {
        // A second append is skipped, since a view can have only one parent.
        if (hasParent()) {
            return;
        }

        int[] screenSize = ScreenUtil.getScreenSize(activity);
        ViewGroup.LayoutParams layoutParams = ivFloating.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // Applies the notch inset to the icon's own left margin, which pushes its resting
            // position right by that amount.
            if (leftMargin > 0) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = leftMargin;
            }
        }
        // The overlay takes the full size from getScreenSize, so the icon can be dragged anywhere
        // on it.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenSize[0], screenSize[1]);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, params);
        // Starts the auto-hide countdown as soon as the icon appears.
        startHide();
    }

    /**
     * Dismiss.
     *
     * @param activity the activity
     */
    public void dismiss(Activity activity) {
        // Removes the view from the given activity's decor view; the guard only checks that the
        // view has some parent.
        if (!hasParent()) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(this);
        cancelHidden();
    }

    private Bitmap getFloatingImage() {
        Bitmap bitmap = null;
        AssetManager assetManager = getContext().getAssets();
        // try-with-resources closes the asset stream; on IOException the method returns null.
        try (InputStream stream = assetManager.open("st_logo.png")) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private void doPullOverAnimation(View view) {
        ObjectAnimator objectAnimator;
        // Compares the icon's current center x with half the parent width. For example, with
        // parent width 1080, left 0, width 80 and translationX 700, the center is 740 > 540, so
        // the icon animates to 1080-80-0-rightMargin, which is 1000 with no right margin.
        if (view.getTranslationX() + (view.getWidth() / 2) + view.getLeft() > parentViewWidth / 2) {
            objectAnimator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), parentViewWidth - view.getWidth() - view.getLeft() - rightMargin);

        } else {
            // Left side: the translation that puts the icon's left edge leftMargin from the
            // parent's left.
            objectAnimator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), -view.getLeft() + leftMargin);
        }

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Auto-hide restarts only once the snap has finished.
                startHide();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator.setDuration(200L);
        objectAnimator.start();
    }

    private void startHide() {
        // Only one timer is live at a time, so scheduling again resets the full 2500 ms countdown.
        cancelHidden();
        // The delay runs on the io scheduler, and the result moves to the main thread, where view
        // animations must start.
        hiddenDisposable = Single.timer(DEFAULT_HIDDEN_DELAY_TIME, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    doHideAnimation(ivFloating);
                });
    }

    private void cancelHidden() {
        // Does nothing when no timer is pending.
        if (hiddenDisposable != null && !hiddenDisposable.isDisposed()) {
            hiddenDisposable.dispose();
            hiddenDisposable = null;
        }
    }

    private void doHideAnimation(View view) {
        // The side is chosen by comparing translationX with half the parent width. Hiding moves
        // the icon toward that side, and showing moves it back the other way.
        boolean toEnd = view.getTranslationX() > parentViewWidth / 2;
        float translationRightX = view.getTranslationX() + halfFloatingIconWidth;
        float translationLeftX = view.getTranslationX() - halfFloatingIconWidth;

        // Hiding fades the icon to 0.6 alpha and shifts it by halfFloatingIconWidth.
        if (!isHiddenType) {
            view.animate().alpha(DEFAULT_HIDDEN_ALPHA)
                    .translationX(toEnd ? translationRightX : translationLeftX)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            isHiddenType = true;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
        } else {
            // Showing fades the icon to 0.9 alpha and shifts it back by the same amount.
            view.animate().alpha(DEFAULT_SHOWN_ALPHA)
                    .translationX(toEnd ? translationLeftX : translationRightX)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            isHiddenType = false;
                            // While the finger is still down after a press that began on the
                            // hidden icon, ACTION_UP starts the timer instead.
                            if (!pullToShown) {
                                startHide();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
        }
    }
}
