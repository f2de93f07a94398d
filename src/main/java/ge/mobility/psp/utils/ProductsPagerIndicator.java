package ge.mobility.psp.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * The dot indicator under the category pager (fragment_category_viewpager): one circle per page,
 * the current page filled. CategoryViewPagerFragment colours it with setFillColor/setStrokeColor
 * and binds it with setViewPager, all of which CirclePageIndicator provides.
 */
public class ProductsPagerIndicator extends CirclePageIndicator {

    public ProductsPagerIndicator(Context context) {
        super(context);
    }

    /**
     * Inflation of fragment_category_viewpager uses this two-argument constructor.
     */
    public ProductsPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
