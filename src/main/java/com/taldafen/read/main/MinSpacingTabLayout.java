/*
 * A TabLayout with no added behaviour; its three constructors pass context, attributes and default
 * style straight through, so it can be inflated from XML.
 */
package com.taldafen.read.main;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class MinSpacingTabLayout extends TabLayout{
    public MinSpacingTabLayout(Context context) {
        super(context);
    }

    public MinSpacingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinSpacingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
