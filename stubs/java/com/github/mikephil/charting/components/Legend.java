// Stand-in for MPAndroidChart v3.0.x (not served by the registry): the legend of the data sets.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
