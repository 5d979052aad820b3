/*
 * Presents a stack of CommonViewBinder pages in a framed panel added straight to an activity's
 * decor view, not in a Dialog window. Each new binder goes on top and hides the previous one.
 * popup removes the top page and reveals the one below, or closes the whole panel when one page or
 * none is left. dismiss closes every binder, detaches the panel and always sends the local
 * broadcast ST_ACTION_CLOSE_DIALOG.
 */
package com.game.sdk.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.game.sdk.lib.R;
import com.game.sdk.lib.mvp.CommonViewBinder;
import com.smarx.notchlib.utils.ScreenUtil;

import java.util.Stack;

/**
 * The type Sdk global data dialog.
 */
public class SDKGlobalDataDialog {

    private static final String TAG = "SDKGlobalDataDialog";
    /**
     * Pages in bottom-to-top order; only the top binder's root view is visible.
     */
    private final Stack<CommonViewBinder<?>> viewBinderStack = new Stack<>();
    /**
     * Read once at construction and reused by every show.
     */
    private int[] screenSize;
    private Activity context;
    private FrameLayout baseView;
    private FrameLayout rootView;

    /**
     * Instantiates a new Sdk global data dialog.
     *
     * @param activity the activity
     */
    public SDKGlobalDataDialog(Activity activity) {
        context = activity;
        init(activity);
    }

    private void init(Activity activity) {
        baseView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.st_dialog_global_data, null, false);
        rootView = baseView.findViewById(R.id.iv_dialog_root_content);

        screenSize = ScreenUtil.getScreenSize(activity);
    }

    /**
     * Change context.
     *
     * @param activity the activity
     */
    public void changeContext(Activity activity) {
        // Changes the activity used by later show and dismiss broadcasts; a panel that is already
        // attached stays in its current parent.
        if (context != activity) {
            context = activity;
        }
    }

    /**
     * Gets context.
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Show.
     */
    public void show() {
        if (hasParent()) {
            return;
        }

        // Nothing is shown until at least one binder has been added.
        if (viewBinderStack.isEmpty()) {
            return;
        }

        // Height is 82% of the second screen value and width is 1.134 times that height. For 1080
        // this gives 885 and 1003 after truncation.
        int height = (int) (screenSize[1] * 0.82);
        int width = (int) (height * 1.134);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;

        ViewGroup viewGroup = getParentView();
        viewGroup.addView(baseView, params);
    }

    /**
     * Dismiss.
     */
    public void dismiss() {
        if (hasParent()) {
            rootView.removeAllViews();

            // Each binder gets onClosed, from the bottom of the stack to the top. This happens
            // only while the panel is attached.
            for (CommonViewBinder<?> vb : viewBinderStack) {
                vb.onClosed();
            }
            viewBinderStack.clear();
        }

        remove();

        // Sent even when the panel was not attached.
        Intent intent = new Intent("ST_ACTION_CLOSE_DIALOG");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Remove.
     */
    public void remove() {
        if (hasParent()) {
            ViewGroup parent = (ViewGroup) baseView.getParent();
            parent.removeView(baseView);
        }
    }

    /**
     * Popup.
     */
    public void popup() {
        // With one page or none left, going back closes the whole panel.
        if (viewBinderStack.size() > 1) {
            CommonViewBinder<?> binder = viewBinderStack.pop();
            binder.onClosed();
            rootView.removeView(binder.getRootView());

            viewBinderStack.peek().getRootView().setVisibility(View.VISIBLE);
        } else {
            dismiss();
        }
    }

    /**
     * Init view and add to stack.
     *
     * @param binder the binder
     */
    public void initViewAndAddToStack(CommonViewBinder<?> binder) {
        // Null and an instance already in the stack are ignored; Stack.contains compares with
        // equals.
        if (binder != null && !viewBinderStack.contains(binder)) {
            rootView.addView(binder.getRootView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            if (!viewBinderStack.isEmpty()) {
                // Only the previous top needs hiding, because the pages below it were already
                // hidden when they were covered.
                viewBinderStack.peek().getRootView().setVisibility(View.GONE);
            }

            viewBinderStack.add(binder);
        }
    }

    /**
     * Contains boolean.
     *
     * @param binderClazz the binder clazz
     * @return the boolean
     */
    public boolean contains(Class<? extends CommonViewBinder<?>> binderClazz) {
        if (binderClazz == null) {
            return false;
        }

        for (CommonViewBinder<?> vb : viewBinderStack) {
            // Matches by exact class name, so an instance of a subclass of binderClazz does not
            // count.
            if (TextUtils.equals(vb.getClass().getName(), binderClazz.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets parent view.
     *
     * @return the parent view
     */
    public ViewGroup getParentView () {
        return (ViewGroup) context.getWindow().getDecorView();
    }

    private boolean hasParent() {
        return baseView.getParent() != null;
    }
}
