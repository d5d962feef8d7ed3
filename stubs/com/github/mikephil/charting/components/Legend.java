// Small working replacement of MPAndroidChart (not served by any registry): whether a chart draws
// its legend (a colour box and x label per value).
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
