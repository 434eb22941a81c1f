package com.renvanor.infoplay;

import android.widget.NumberPicker;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinearLayout;

/**
 * A number picker as on a device: Robolectric's own shadow keeps the displayed values from the picker, which then shows
 * and takes typed positions instead; this one (robolectric.properties) leaves them to Android's picker.
 */
@Implements(NumberPicker.class)
public class DeviceNumberPicker extends ShadowLinearLayout {
}
