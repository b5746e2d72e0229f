/*
 * Shows a welcome quote that fades in, with a progress dialog over it, and after a five-second
 * delay starts FetchQuoteTask. The task sends a "type" parameter to a thoughts endpoint on a
 * background thread, parses the JSON reply into Thought objects and stores them in the activity's
 * quotes field. It then fades in the first thought's text in place of the welcome quote. The
 * progress dialog is not dismissed when the fetch ends; it stays up until onDestroy.
 */
package com.soldaro.tutorialsbee;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaro.tutorialsbee.Data.Thought;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.soldaro.tutorialsbee.api.ThoughtParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterWaitActivity extends AppCompatActivity {
	RelativeLayout mainLayout;
	TextView quoteText;
	/**
	 * Filled by fetchQuotes on the background thread and stays null until a reply with a true
	 * status has been parsed.
	 */
	ArrayList<Thought> quotes;
	ProgressDialog progressDialog;

	/**
	 * Initialize the components
	 * 
	 * @param savedInstanceState
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_wait);
		mainLayout = (RelativeLayout) findViewById(R.id.rel_main);
		quoteText = (TextView) findViewById(R.id.tv_quote);

		quoteText.setText("\"Learning never stops\"");
		// Starts fully transparent so the animation on the next line fades it in over 1000 ms.
		quoteText.setAlpha(0f);
		quoteText.animate().alpha(1.0f).setDuration(1000);

		progressDialog = AppHelper.createProgressDialog(RegisterWaitActivity.this,
				"Please wait while registering...");
		progressDialog.show();
		// After 5000 ms the fetch runs; the second argument becomes requestType, which request()
		// sends as the "type" parameter.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new FetchQuoteTask()
						.execute(
								"https://www.learnhub.example/android/apis/getRandomThoughtItem2.php",
								"welcome");
			}
		}, 5000);
	}

	protected void onDestroy() {
		// Dismissing the dialog before the activity goes away keeps its window from outliving the
		// activity.
		progressDialog.dismiss();
		super.onDestroy();
	}

	private class FetchQuoteTask extends AsyncTask<String, Void, ArrayList<Thought>> {
		String errorMessage = "", requestType = "";

		protected void onPreExecute() {
			// before doInBackground execution
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Thought> doInBackground(String... apiUrl) {
			return fetchQuotes(apiUrl);
		}

		@Override
		protected void onPostExecute(ArrayList<Thought> result) {
			showQuote(result);
		}

		/**
		 * Fetch the thoughts from api
		 * 
		 * @param apiUrl
		 * @return list of thoughts
		 */
		protected ArrayList<Thought> fetchQuotes(String... apiUrl) {
			try {
				// Must be set before request() is called, because request() reads it to build the
				// parameters.
				requestType = apiUrl[1];
				JSONObject json = request(apiUrl[0]);
				if (json != null) {
					// The reply has a boolean "status": when it is true, "data" is parsed as an
					// object of thoughts; when it is false, "data" is read as the error text.
					if (json.getBoolean("status")) {
						JSONObject data = json.getJSONObject("data");
						if (data != null) {
							quotes = ThoughtParser
									.parseThoughts(data);
						} else {
							errorMessage = json.getString("data");
						}
					} else {
						errorMessage = json.getString("data");
					}
				}
			} catch (Exception e) {

			}
			// Returns the shared field, so after any failure the result is whatever quotes held
			// before, which is null on the first run.
			return quotes;
		}

		/**
		 * 
		 * @param apiUrl
		 * @return
		 */
		public JSONObject request(String apiUrl) {
			JSONObject json = null;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("type", requestType.toString()
						.trim()));
				// Any exception leaves json null, and fetchQuotes treats that as no data.
				json = JsonFetcher.fetchJson(apiUrl, params);
			} catch (Exception e) {

			}
			return json;
		}

		/**
		 * Fade in the first fetched thought
		 * 
		 * @param result
		 */
		protected void showQuote(ArrayList<Thought> result) {
			super.onPostExecute(result);
			try {
				quoteText.setAlpha(1f);
				quoteText.animate().alpha(0f).setDuration(1000);
				// A null or empty result throws here, the exception is swallowed, and the welcome
				// quote stays on screen.
				quoteText.setText(result.get(0).getValue().toString());
				quoteText.setAlpha(0f);
				quoteText.animate().alpha(1.0f).setDuration(1000);
			} catch (Exception e) {

			}
		}

	}

}
