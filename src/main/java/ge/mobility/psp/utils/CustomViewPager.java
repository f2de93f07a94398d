package ge.mobility.psp.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager the home and products screens declare in their layouts
 * (fragment_home_layout, fragment_home, fragment_products_home); they only set its adapter and
 * visibility, so it pages exactly like a ViewPager.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor; both constructors only pass through.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
