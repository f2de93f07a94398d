/*
 * Entry screen that goes straight to NewHomeActivity for a remembered user, or else plays an intro
 * animation and then shows the registration, login and guest buttons. A remembered session is
 * rebuilt from stored preferences into a User, placed in the UserProvider singleton and sent as an
 * intent extra, and then this activity finishes. Otherwise, after 3000 ms a handler runs a
 * runnable that shrinks the logo, fades out the bottom container and slides the logo container up.
 * When the slide ends, the container is pinned to the top and the buttons fade in.
 */
package ge.mobility.psp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.entities.User;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.UIUtils;

public class IntroActivity extends BaseActivity {

    private RelativeLayout logoContainer;
    private LinearLayout bottomContainer, buttonsContainer, guestContainer;
    private Animation slideUp;
    private Animation scaleDown;
    private Animation fadeOut;
    private Animation fadeIn;
    private Handler handler;
    private ImageView logo;
    private TextView label1, label2, registration, authorisation, guest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Lock orientation only in tablet.
         */

        if (UIUtils.isTablet(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        User user;

        // Only the id, name and surname are read back from preferences, so the rebuilt User
        // carries just those three fields.
        if (getBoolPreference("REMEMBERME")) {
            user = new User();
            user.setId(getStringPreference("USERID"));
            user.setName(getStringPreference("USERNAME"));
            user.setLast_name(getStringPreference("USERSURNAME"));
            Intent intent = new Intent(IntroActivity.this, NewHomeActivity.class);
            UserProvider.getInstance().setUser(user);
            intent.putExtra("USER_OBJECT", user);
            startActivity(intent);
            // finish() takes the intro off the back stack so back from home does not return here;
            // this path never calls setContentView.
            finish();
        } else {
            setContentView(R.layout.activity_intro);

            label1 = (TextView) findViewById(R.id.content_intro_label1);
            label2 = (TextView) findViewById(R.id.content_intro_label2);
            authorisation = (TextView) findViewById(R.id.content_intro_authorisation);
            registration = (TextView) findViewById(R.id.content_intro_registration);
            guest = (TextView) findViewById(R.id.content_intro_unauthorised_login);

            registration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IntroActivity.this, RegistrationActivity.class);
                    // Registration opens on top of the intro, so back returns to it.
                    startActivity(intent);
                }
            });

            authorisation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IntroActivity.this, NewLoginActivity.class);
                    // Login also opens on top without finishing the intro.
                    startActivity(intent);
                }
            });

            guest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IntroActivity.this, NewHomeActivity.class);
                    // Guest entry clears the task, so the intro and anything below it are removed
                    // and back from home leaves the app.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });


            // The same "psp" font is applied to all five text views.
            label1.setTypeface(CustomFontHelper.getCustomFont("psp", this));
            label2.setTypeface(CustomFontHelper.getCustomFont("psp", this));
            guest.setTypeface(CustomFontHelper.getCustomFont("psp", this));
            authorisation.setTypeface(CustomFontHelper.getCustomFont("psp", this));
            registration.setTypeface(CustomFontHelper.getCustomFont("psp", this));

            bottomContainer = (LinearLayout) findViewById(R.id.content_intro_bottom_container);
            buttonsContainer = (LinearLayout) findViewById(R.id.content_intro_buttons_container);
            logoContainer = (RelativeLayout) findViewById(R.id.content_intro_logo_container);
            guestContainer = (LinearLayout) findViewById(R.id.content_intro_guest_container);

            logoContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.intro_page_logo_background));
            logo = (ImageView) findViewById(R.id.content_intro_logo);
            slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.intro_slide_up);
            scaleDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_down);
            fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
            // setFillAfter keeps each animation's end state on screen; without it the views would
            // snap back to their starting look when the animation ends.
            fadeIn.setFillAfter(true);
            fadeOut.setFillAfter(true);
            scaleDown.setFillAfter(true);
            slideUp.setFillAfter(true);
            handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    logo.startAnimation(scaleDown);
                    bottomContainer.startAnimation(fadeOut);

                    // The listener is attached inside the runnable, just before slideUp starts, so
                    // it fires for this one delayed run.
                    slideUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoContainer.getLayoutParams();
                            // After sliding, the logo container is pinned to the top in layout so
                            // its real position matches where the animation left it; the kept
                            // slide offset is dropped so it is not applied on top of that.
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            logoContainer.setLayoutParams(layoutParams);
                            // Clearing the animation drops the kept slide offset once the layout
                            // rule has moved the container.
                            logoContainer.clearAnimation();
                            // The bottom container is already invisible through fill-after; GONE
                            // also takes it out of the layout.
                            bottomContainer.setVisibility(View.GONE);
                            // setAnimation, unlike startAnimation, only schedules fadeIn for these
                            // views; both containers share one instance, so they fade together.
                            guestContainer.setAnimation(fadeIn);
                            buttonsContainer.setAnimation(fadeIn);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    logoContainer.startAnimation(slideUp);
                }
            };
            // Delays the whole sequence by 3000 ms, so the intro view stays unchanged for that
            // time first.
            handler.postDelayed(runnable, 3000);
        }
    }


}
