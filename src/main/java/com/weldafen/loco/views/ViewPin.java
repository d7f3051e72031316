/*
 * Subclasses View and forwards each of the three constructors straight to the superclass, adding
 * no drawing, measuring, attributes or state of its own.
 */
package com.weldafen.loco.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewPin extends View
{
    public ViewPin(Context context)
    {
        super(context);
    }

    public ViewPin(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ViewPin(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
