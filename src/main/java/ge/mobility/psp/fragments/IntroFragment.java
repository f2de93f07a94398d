/*
 * Shows the app's entry screen and animates it in, then hands the user on to sign-in, registration
 * or the home screen without an account. `onAttach` casts the host activity to both
 * `actionBarActions` and `ButtonPressListener`. `onCreateView` then wires the three buttons,
 * starts a background fetch of the greeting text and posts `runnable`. The runnable plays a logo
 * animation and, when that ends, fades in the title, lines, greeting and buttons. The static
 * `HomeActivity.animation` flag, shared with `HomeActivity`, chooses between a delayed slide-in
 * and an immediate no-slide start, and the runnable clears it after the first slide.
 */
package ge.mobility.psp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.ButtonPressListener;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.activity.NewHomeActivity;
import ge.mobility.psp.entities.Hotline;
import ge.mobility.psp.entities.User;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;

public class IntroFragment extends BaseFragment {
    RelativeLayout introLayout;
    TextView systemTitleLabel;
    TextView welcomeText;
    Button Authorization;
    Button Register;
    Button noPassword;
    View left;
    View right;
    ImageView image;

    /**
     * Host activity, set in `onAttach`; it receives register and authorization presses, hides the
     * back button and finishes the activity after the home screen opens.
     */
    private ButtonPressListener buttonListener;
    private actionBarActions actionBarActionListener;

    /**
     * Delays the start of `runnable`; the same handler is used to remove the runnable again once
     * it has run.
     */
    private Handler handler = new Handler();
    /**
     * Holds the same view id as `welcomeText`, so the greeting text and the fade-in act on one
     * `TextView`.
     */
    TextView hiAllText = null;

    /**
     * Action bar callbacks the host must implement; `onAttach` fails with `ClassCastException` if
     * it does not.
     */
    public interface actionBarActions{
        public void hideActionBar();
        public void showActionBar();
        public int getActionBarHeight();

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts share one catch, so a host missing either interface gets the same exception,
        // whose message mentions `onButtonPressed`.
        try {
            actionBarActionListener = (actionBarActions) activity;
            buttonListener = (ButtonPressListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement onButtonPressed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View rootView = inflater.inflate(R.layout.fragment_intro, container, false);
        introLayout = (RelativeLayout)rootView.findViewById(R.id.intro_layout);

        // `buttonListener` is already set here, because `onAttach` runs before `onCreateView`.
        buttonListener.hideBackButton();

        TextView systemTitle = (TextView)rootView.findViewById(R.id.intro_user_System_textview);
        welcomeText = (TextView)rootView.findViewById(R.id.intro_user_welcome_text);

        systemTitle.setTypeface(CustomFontHelper.getCustomFont("header",getActivity().getApplicationContext()));
        // Same view as `systemTitle` above; the field keeps it for the fade-in in `runnable`.
        systemTitleLabel = (TextView)rootView.findViewById(R.id.intro_user_System_textview);
        left = rootView.findViewById(R.id.intro_blue_line_view_left);
        right = rootView.findViewById(R.id.intro_blue_line_view_right);
        Authorization = (Button)rootView.findViewById(R.id.login_user_authorization_button);
        Register = (Button)rootView.findViewById(R.id.login_user_register_button);
        noPassword = (Button)rootView.findViewById(R.id.login_user_nopassword_button);


        Authorization.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity().getApplicationContext()));
        Register.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity().getApplicationContext()));
        noPassword.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity().getApplicationContext()));

        image = (ImageView)rootView.findViewById(R.id.drawer_menu_icon);


        noPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing without a password opens NewHomeActivity with a null USER_OBJECT extra.
                openHomeActivity(null);
            }
        });


        Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.onRegisterPressed();
            }
        });

        Authorization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.onAuthorizationPressed();
            }
        });

        hiAllText = (TextView)rootView.findViewById(R.id.intro_user_welcome_text);
        // Starts the network fetch while the intro animation is still pending, so the greeting may
        // arrive before or after the text fades in.
        setGreetingContent();


        // On the first creation with the flag true, the runnable waits 1500 ms and uses the
        // translate animation. It then sets the flag to false, so the next creation posts with 0
        // ms delay and uses `no_translate` until something sets the flag true again.
        if(HomeActivity.animation) {
            handler.postDelayed(runnable, 1500);
        } else {
            handler.postDelayed(runnable, 0);

        }


        return rootView;
    }

    // Animates the logo, then fades in the title, lines, greeting and buttons
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
           // The post can fire after the fragment has been detached; with no activity, nothing is
           // animated.
           if(getActivity() != null) {
               Animation anim;
               if(HomeActivity.animation) {
                   anim = AnimationUtils.loadAnimation(getActivity(), R.anim.translate);
                   // Cleared inside the runnable rather than in `onCreateView`, so the slide plays
                   // once and later screens start without it.
                   HomeActivity.animation = false;
               } else {
                   anim = AnimationUtils.loadAnimation(getActivity(), R.anim.no_translate);
               }


               anim.setAnimationListener(new Animation.AnimationListener() {
                   @Override
                   public void onAnimationStart(Animation animation) {

                   }

                   @Override
                   public void onAnimationEnd(Animation animation) {
                       // These views are made visible only at this point, just before the fade
                       // starts on them.
                       Register.setVisibility(View.VISIBLE);
                       noPassword.setVisibility(View.VISIBLE);
                       Authorization.setVisibility(View.VISIBLE);
                       hiAllText.setVisibility(View.VISIBLE);
                       left.setVisibility(View.VISIBLE);
                       right.setVisibility(View.VISIBLE);
                       systemTitleLabel.setVisibility(View.VISIBLE);


                       // A single `Animation` instance is started on every view, so they all fade
                       // in together.
                       Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade);
                       left.startAnimation(fadeIn);
                       right.startAnimation(fadeIn);
                       systemTitleLabel.startAnimation(fadeIn);
                       hiAllText.startAnimation(fadeIn);
                       Register.startAnimation(fadeIn);
                       noPassword.startAnimation(fadeIn);
                       Authorization.startAnimation(fadeIn);
                       hiAllText.startAnimation(fadeIn);

                   }

                   @Override
                   public void onAnimationRepeat(Animation animation) {

                   }
               });



               image.startAnimation(anim);
               // Drops any still-queued post of this runnable, so it runs at most once per post.
               handler.removeCallbacks(this);
           }
        }
    };



    /**
     * Launches `NewHomeActivity` with `user` as the `USER_OBJECT` extra, then has the host finish
     * itself; it does nothing if the fragment is no longer attached.
     */
    private void openHomeActivity(User user){
        if (getActivity() != null){
            Intent intent = new Intent(getActivity().getApplicationContext(),NewHomeActivity.class);
            intent.putExtra("USER_OBJECT",user);
            startActivity(intent);
            buttonListener.finishActivity();
        }
    }

    public void setGreetingContent(){
        // `doInBackground` runs off the UI thread and asks `PspService` for the "home" content in
        // "ka". Any exception is printed and turns into a null result. `onPostExecute` runs on the
        // UI thread and replaces the greeting with the HTML-rendered content only when the result
        // is not null; otherwise the layout's own text remains.
        new AsyncTask<Integer, Void, Hotline>(){

            @Override
            protected Hotline doInBackground(Integer... params) {

                Hotline greeting = null;

                try {

                    greeting = PspService.getInstance().getAboutUsContent("home", "ka").getData();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return greeting;

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Hotline result) {
                super.onPostExecute(result);

                if (result != null){
                    welcomeText.setText(Html.fromHtml(result.getContent()));
                }

            }

        }.execute();
    }

}
