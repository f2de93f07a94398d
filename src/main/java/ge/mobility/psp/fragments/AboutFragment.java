/*
 * Loads the "about-us" page content for language "ka" from PspService in a background task and
 * shows it as HTML-styled text. The host must implement HomeNavigationCallbacks: onCreateView sets
 * the title through it, and a failed load calls its removeBackstackCallBack. Loading starts in
 * onActivityCreated, after onCreateView has bound the text view and progress bar that the task
 * updates.
 */
package ge.mobility.psp.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.Hotline;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.Utils;

public class AboutFragment extends BaseFragment {

    private TextView mContent;
    private HomeNavigationCallbacks callbacks;
    private ProgressBar mProgress;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbacks = (HomeNavigationCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is set in onCreateView, so it is applied again each time the view is
        // recreated.
        callbacks.setActionbarTitle("აპლიკაციის შესახებ");
        View view = inflater.inflate(R.layout.fragment_aboutus_layout, container, false);
        mContent = (TextView) view.findViewById(R.id.fragment_about_content);
        mProgress = (ProgressBar) view.findViewById(R.id.fragment_about_progress);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here so that mContent and mProgress are already bound when onPreExecute
        // and onPostExecute run.
        getAboutUsContent();
    }

    public void getAboutUsContent(){
        // execute() runs on AsyncTask's default serial executor, unlike the thread-pool executor
        // that the search screen uses.
        new AsyncTask<Integer,Void,Hotline>(){
            @Override
            protected Hotline doInBackground(Integer... params) {
                Hotline hotline = null;
                try {
                    // Any exception yields null and takes the error path below.
                    hotline = PspService.getInstance().getAboutUsContent("about-us","ka").getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return hotline;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Hotline hotline) {
                super.onPostExecute(hotline);
                if(hotline != null){
                    // Html.fromHtml turns the server's HTML markup into spans, so the tags style
                    // the text instead of appearing in it literally.
                    Spanned spanned = Html.fromHtml(hotline.getContent());
                    mContent.setText(spanned);
                    mProgress.setVisibility(View.GONE);
                }else {
                    // A null result shows a toast and calls removeBackstackCallBack on the host,
                    // and the progress bar is hidden on both paths.
                    Utils.showToast("შეამოწმეთ ინტერნეტ კავშირი", getActivity());
                    callbacks.removeBackstackCallBack();
                    mProgress.setVisibility(View.GONE);
                }
            }
        }.execute();
    }
}
