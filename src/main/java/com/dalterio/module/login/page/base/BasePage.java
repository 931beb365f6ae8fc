/*
 * Base class holding a login page's activity, controller and layout name. create() calls the
 * overridable createView() and keeps its result for getView(). onResume and onDestroy are empty
 * hooks for subclasses.
 */
package com.dalterio.module.login.page.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.dalterio.framework.utils.ResourceUtils;
import com.dalterio.module.login.PageController;

/**
 * One login page shown by PageController. create() builds the view once; getView() returns it.
 */
public abstract class BasePage<T> {
    protected Activity activity;
    protected PageController controller;
    private String layoutName;
    private View view;

    public BasePage(Activity activity, PageController controller, String layoutName) {
        this.activity = activity;
        this.controller = controller;
        this.layoutName = layoutName;
    }

    /**
     * Each call builds a fresh view and replaces the stored one.
     */
    public void create() {
        view = createView();
    }

    /**
     * Inflates the page's layout by name; pages with other content override it.
     */
    protected View createView() {
        // ResourceUtils resolves the layout id from its name at runtime; inflating with a null
        // parent leaves attaching the view to the caller.
        return LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(layoutName, activity), null);
    }

    /**
     * Null until create() has run.
     */
    public View getView() {
        return view;
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
