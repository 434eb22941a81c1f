package com.renvanor.infoplay.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLayoutManager extends LinearLayoutManager {

    private final int containerWidth, itemWidth;
    private boolean scrollEnabled = true;

    public CustomLayoutManager(Context context, int orientation, int containerWidth,
                               int itemWidth) {
        super(context, orientation, false);
        this.containerWidth = containerWidth;
        this.itemWidth = itemWidth;
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean k() {
        return scrollEnabled && super.k();
    }

    @Override
    public void X0(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.X0(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean L1() {
        return false;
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
}
