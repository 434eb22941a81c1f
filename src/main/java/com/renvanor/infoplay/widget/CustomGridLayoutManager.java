package com.renvanor.infoplay.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;
    private int containerWidth;
    private int itemWidth;

    public CustomGridLayoutManager(Context context, int spanCount, int containerWidth,
                                   int itemWidth) {
        super(context, spanCount);
        this.containerWidth = containerWidth;
        this.itemWidth = itemWidth;
    }

    @Override
    public int a2() {
        return super.a2();
    }

    @Override
    public int e0() {
        return Math.round(containerWidth / 2.0f - itemWidth / 2.0f);
    }

    @Override
    public int f0() {
        return e0();
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean k() {
        return scrollEnabled && super.k();
    }
}
