package com.ralravik.appintro;

/**
 * Lets a slide react when it becomes, or stops being, the selected one.
 */
public interface ISlideSelectionListener {
    void onSlideSelected();
    void onSlideDeselected();
}
