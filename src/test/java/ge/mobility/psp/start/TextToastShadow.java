package ge.mobility.psp.start;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part for toasts: an app that targets an Android before 11 (this one targets 25)
 * gets a text toast with the platform's view, whose android.R.id.message the app restyles.
 * Robolectric's own toast has no view.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        // The platform's text-toast view, so a lookup of android.R.id.message on getView() finds
        // the text.
        toast.setView(ToastPresenter.getTextToastView(context, text));
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
