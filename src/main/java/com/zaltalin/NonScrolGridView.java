/*
 * A GridView that measures itself at the full height of its rows, so it does not scroll inside its
 * own bounds.
 */
package com.zaltalin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class NonScrolGridView extends GridView {
    public NonScrolGridView(Context context){
        super(context);
    }
    public NonScrolGridView(Context context,AttributeSet attrs){ super(context,attrs);}
    public NonScrolGridView(Context context,AttributeSet attrs,int defStyle){super(context,attrs,defStyle);}

    // Measure with an unbounded height so the grid shows all rows instead of scrolling
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because MeasureSpec keeps the mode in the top two bits,
        // leaving 30 bits for the size.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Copies the measured height into the layout params, so later layout passes use the full
        // height.
        params.height = getMeasuredHeight();
    }
}
