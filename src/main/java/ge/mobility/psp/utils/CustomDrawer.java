/*
 * A DrawerLayout that stops intercepting touches beyond its second child's width while that child
 * is locked open. Content beside a pinned drawer therefore keeps receiving touches; in every other
 * case normal drawer handling applies.
 */
package ge.mobility.psp.utils;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomDrawer extends DrawerLayout {
    public CustomDrawer(Context context) {
        super(context);
    }

    public CustomDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //When the drawer is locked open, touches outside of it are not intercepted
        View staticDrawer = getChildAt(1);
        // getRawX is measured from the screen's left edge, so the check treats the drawer as
        // starting there. With a 300px drawer, a touch at raw x 500 goes to the children.
        if (getDrawerLockMode(staticDrawer) == LOCK_MODE_LOCKED_OPEN && ev.getRawX() > staticDrawer.getWidth()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }


}
