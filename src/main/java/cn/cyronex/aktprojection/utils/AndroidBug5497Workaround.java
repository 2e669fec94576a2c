/*
 * Attaches a global-layout listener to the content view's first child and sets that child's height
 * whenever the visible bottom edge changes. A gap over a quarter of the root height shrinks the
 * child to the visible height; otherwise it is restored to MATCH_PARENT.
 */
package cn.cyronex.aktprojection.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 全屏窗口下软键盘弹出时调整内容高度
 */
public class AndroidBug5497Workaround {
    private final View childOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        if (childOfContent == null) {
            return;
        }
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int fullHeight = childOfContent.getRootView().getHeight();
        int heightDifference = fullHeight - usableHeightNow;
        // For example, a root height of 2000 and a visible bottom of 1200 give a difference of
        // 800, which exceeds 500, so the height becomes 1200. A difference of 100 restores
        // MATCH_PARENT.
        if (heightDifference > fullHeight / 4) {
            // 键盘弹出
            childOfContent.getLayoutParams().height = fullHeight - heightDifference;
        } else {
            childOfContent.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        childOfContent.requestLayout();
        // Remembered so later layout passes with the same bottom edge return early.
        usableHeightPrevious = usableHeightNow;
    }
}
