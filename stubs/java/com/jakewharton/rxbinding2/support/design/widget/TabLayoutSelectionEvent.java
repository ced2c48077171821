// Stand-in for RxBinding2 design (the served one is built on com.android.support): a tab of a material TabLayout was selected, unselected or reselected.
package com.jakewharton.rxbinding2.support.design.widget;

import com.google.android.material.tabs.TabLayout;

public final class TabLayoutSelectionEvent {
    public enum Kind {
        SELECTED, RESELECTED, UNSELECTED
    }

    private final TabLayout view;
    private final Kind kind;
    private final TabLayout.Tab tab;

    public TabLayoutSelectionEvent(TabLayout view, Kind kind, TabLayout.Tab tab) {
        this.view = view;
        this.kind = kind;
        this.tab = tab;
    }

    public TabLayout view() {
        return view;
    }

    public Kind kind() {
        return kind;
    }

    public TabLayout.Tab tab() {
        return tab;
    }

    @Override
    public String toString() {
        return "TabLayoutSelectionEvent{kind=" + kind + ", tab=" + tab.getPosition() + "}";
    }
}
