/*
 * Stand-in for Android-PickerView 3.x: com.bigkoo.pickerview.model.IPickerViewData.
 * Minimal replacement written for this project (the library is not served by any Maven registry).
 */
package com.bigkoo.pickerview.model;

/** An option that supplies the text a picker column shows for it. */
public interface IPickerViewData {
    String getPickerViewText();
}
