/*
 * A template for dialogs. The constructor can strip the title, dim and background. onCreate then
 * wraps the subclass's view in a vertical LinearLayout, calls setUiBeforeShow, and sizes the
 * window to a fraction of the screen width with wrap-content height. The self type T lets
 * widthScale chain and still return the subclass. widthScale must be set before the first show,
 * because onCreate reads it only once.
 */
package com.dalterio.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * A dialog whose content view the subclass builds; the content sits in mLlControlHeight, which
 * is also the view that enter/exit animations play on.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context mContext;
    /** Holds the content view. */
    protected LinearLayout mLlControlHeight;
    /** Dialog width as a fraction of the screen width. */
    private float mWidthScale = 1f;

    /**
     * @param isPopupStyle true for a window without title, dim or background
     */
    public BaseDialog(Context context, boolean isPopupStyle) {
        super(context);
        mContext = context;
        if (isPopupStyle) {
            // requestWindowFeature must come before any content is set, which is why it runs in
            // the constructor and not in onCreate.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent background removes the default dialog frame, so the content view draws
            // its own.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public abstract View onCreateView();

    /** Called after the content is built, right before the width is applied. */
    public abstract void setUiBeforeShow();

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        // The unchecked cast holds only when T is the concrete subclass itself, e.g. class
        // MyDialog extends BaseDialog<MyDialog>.
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLlControlHeight = new LinearLayout(mContext);
        mLlControlHeight.setOrientation(LinearLayout.VERTICAL);
        mLlControlHeight.addView(onCreateView());
        setContentView(mLlControlHeight);
        setUiBeforeShow();
        // Example: a screen 1080 pixels wide with scale 0.8 gives an 864-pixel window; the int
        // cast truncates any fraction.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * mWidthScale);
        // This runs after setContentView so it overrides the window's default size; the height
        // follows the content.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
