/*
 * Detects the soft keyboard from layout passes of an activity's decor view by watching the height
 * of the window's visible area. The first pass stores a baseline. Later passes compare against it,
 * report a shrink or growth of more than 200 pixels as the keyboard showing or hiding, and then
 * move the baseline.
 */
package cn.cyronex.aktprojection.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * 软键盘显示/隐藏监听
 */
public class SoftKeyBoardListener {
    private final View rootView;
    private int rootViewVisibleHeight;
    private final OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The instance isn't returned; the layout listener registered on the view tree keeps it
        // alive.
        new SoftKeyBoardListener(activity, listener);
    }

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener l) {
        listener = l;
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayout);
    }

    private void onLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();
        // Zero means no baseline yet, so the first layout pass only records the height.
        if (rootViewVisibleHeight == 0) {
            rootViewVisibleHeight = visibleHeight;
            return;
        }
        int diff = rootViewVisibleHeight - visibleHeight;
        // Example: baseline 1920, visible 1100 gives diff 820, so keyBoardShow(820) and baseline
        // 1100; going back to 1920 gives -820 and keyBoardHide(820). Changes within 200 leave the
        // baseline as it is.
        if (diff > 200) {
            listener.keyBoardShow(diff);
            rootViewVisibleHeight = visibleHeight;
        } else if (diff < -200) {
            listener.keyBoardHide(-diff);
            rootViewVisibleHeight = visibleHeight;
        }
    }
}
