/*
 * Shows the rules text: a progress bar is shown and the policy JSON is fetched from PspService on
 * a background AsyncTask. The content of the first element of its data array is then rendered as
 * HTML in the text view. The default execute() places the task on AsyncTask's serial executor.
 */
package ge.mobility.psp.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RulesFragment extends BaseFragment {

    PspService service;
    TextView textPlace;
    ProgressBar progress;

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rules_conditions, container, false);
        service = PspService.getInstance();
        progress = (ProgressBar) view.findViewById(R.id.rules_progress);
        progress.setVisibility(View.VISIBLE);

        textPlace = (TextView) view.findViewById(R.id.intro_user_welcome_text);

        textPlace.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity().getApplicationContext()));
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // If the JSON lacks the data array, its first element or a content value, the
                // JSONException is logged and rules stays empty, so an empty text is shown.
                JSONObject jsonObjectProduct = service.getPrivacyPolicy();
                String rules = "";
                try {
                    rules = jsonObjectProduct.getJSONArray("data").getJSONObject(0).get("content").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return rules;
            }

            @Override
            protected void onPostExecute(String rules) {
                // Runs on the main thread, so views can be changed here; the progress bar is
                // hidden whether or not content was found.
                progress.setVisibility(View.GONE);
                textPlace.setText(Html.fromHtml(rules));
                super.onPostExecute(rules);
            }
        }.execute();

        return view;
    }
}
