/*
 * Runs a live search screen in which every non-blank edit of the search field starts two tasks.
 * SearchTask posts the user id and the trimmed query, parses the JSON reply into SearchResult
 * items and shows them in the list. ContentViewTask records the search on the server. Tapping a
 * result reads its type fields and opens another activity, hands a URI to the system, or starts
 * DownloadTask, which streams the file to external storage while updating the shared
 * downloadDialog. The userId field is resolved once from the local database, and the results and
 * downloadDialog fields are shared between the tasks and the click handler.
 */
package com.soldaro.tutorialsbee;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.soldaro.tutorialsbee.Data.SearchResult;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.adapter.SearchResultAdapter;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.soldaro.tutorialsbee.api.SearchResultParser;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Search the entire site for relevant contents
 * 
 */
public class SearchActivity extends AppCompatActivity {
	EditText searchField;
	ListView resultList;
	ProgressBar progressBar;
	TutorialsDbHelper session;
	/**
	 * Parsed from the stored user's registration id; it is 0 when there is no user or the id is
	 * not a number.
	 */
	Integer userId;
	/**
	 * Cleared and refilled by each SearchTask, so searches that overlap all write to this same
	 * field.
	 */
	ArrayList<SearchResult> results;
	/**
	 * Built anew on each book tap before DownloadTask starts, since the task shows, updates and
	 * dismisses this instance.
	 */
	ProgressDialog downloadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// configure the action bar with a home button and a title
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Search");

		session = new TutorialsDbHelper(this);

		// Any failure falls through to 0, whether the current user is missing, the id is null or
		// the id is non-numeric text such as "abc".
		try {
			userId = Integer.valueOf(session.getCurrentUser().getRegId()
					.toString().trim());
		} catch (Exception e) {
			userId = 0;
		}

		resultList = (ListView) findViewById(R.id.list1);
		searchField = (EditText) findViewById(R.id.et_search);
		progressBar = (ProgressBar) findViewById(R.id.pb_search);

		// Kept hidden until a SearchTask's onPreExecute makes it visible.
		progressBar.setVisibility(View.INVISIBLE);

		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable text) {
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				// Blank or whitespace-only text starts no request. Every other keystroke starts
				// its own pair of tasks, so several searches can be in flight at once and
				// whichever finishes last fills the list.
				if (!text.toString().trim().equals("")) {
					new SearchTask()
							.execute(
									"https://learnhub.example/android/apis/getSearch.php", userId.toString().trim(), text.toString().trim());
					// The content id is "0" and the remark is the query with ":Search" appended;
					// for example, typing "java" sends "java:Search".
					new ContentViewTask()
							.execute(
									"https://www.learnhub.example/android/apis/createContentView2.php",
									userId.toString(), "0", text.toString()
											.trim() + ":Search");
				}
			}
		});
		
		// Records that the screen was opened; this is sent once per onCreate.
		new ContentViewTask()
		.execute(
				"https://www.learnhub.example/android/apis/createContentView2.php",
				userId.toString(), "0", "Searchloaded");
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem featureId) {
		switch (featureId.getItemId()) {
		// The up button closes the activity. Returning true for every item marks all menu
		// selections as handled.
		case android.R.id.home:
			finish();
			break;
		default:

		}
		return true;
	}

	private class SearchTask extends AsyncTask<String, Void, ArrayList<SearchResult>> {
		/**
		 * These strings shadow the activity's Integer userId inside the task; search() sets them
		 * from its arguments before request() reads them.
		 */
		String errorMessage = "", userId = "", query = ""; 
		
		protected void onPreExecute() {
			// before doInBackground execution
			super.onPreExecute();
			
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<SearchResult> doInBackground(String... apiUrl) {
			return search(apiUrl);
		}

		@Override
		protected void onPostExecute(ArrayList<SearchResult> result) {
			showResults(result);
		}

		/**
		 * Fetch the search results from api
		 * 
		 * @param apiUrl
		 * @return list of results
		 */
		protected ArrayList<SearchResult> search(String... apiUrl) {
			// Cleared first so that a failed request returns null rather than the previous
			// search's list.
			results = null;
			try {
				userId = apiUrl[1];
				query = apiUrl[2];
				JSONObject json = request(apiUrl[0]);
				if (json != null) {
					// The reply has the same shape as the thoughts API: a true "status" means
					// "data" is an object of results, and a false one means "data" is error text.
					if (json.getBoolean("status")) {
						JSONObject data = json.getJSONObject("data");
						if (data != null) {
							results = SearchResultParser.parseSearchResults(data);
						} else {
							errorMessage = json.getString("data");
						}
					} else {
						errorMessage = json.getString("data");
					}
				}
			} catch (Exception e) {

			}
			return results;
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
				// Both values are trimmed and sent as the user_id and text parameters.
				params.add(new BasicNameValuePair("user_id", userId.toString().trim()));
				params.add(new BasicNameValuePair("text", query.toString().trim()));
				json = JsonFetcher.fetchJson(apiUrl, params);
			} catch (Exception e) {

			}
			return json;
		}

		/**
		 * Show the results and open the clicked one
		 * 
		 * @param result
		 */
		protected void showResults(final ArrayList<SearchResult> result) {
			super.onPostExecute(result);
			
			progressBar.setVisibility(View.INVISIBLE);
			
			// A non-empty list is bound through the adapter; null and empty lists both hide the
			// list and show the same toast.
			if (result != null && result.size() > 0) { 
				resultList.setVisibility(View.VISIBLE);
				SearchResultAdapter adapter = new SearchResultAdapter(
						SearchActivity.this,
						android.R.layout.simple_list_item_1, result);

				resultList.setAdapter(adapter);
				resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> a, View v,
							int position, long id) {

						
					
						// Opening live class
						if (result.get(position).getSummary().equals("live")) { 
							Intent i = new Intent(SearchActivity.this,
									ViewLiveClassBatchActivity.class);
							i.putExtra("course_id", result.get(position).getSortOrder());
							i.putExtra("course_name", result.get(position).getName());
							startActivity(i);

						// Opening video
						} else if (result.get(position).getHeading().equals("video")) { 
							
							Intent i = new Intent(SearchActivity.this,
									BrowserActivity.class);
							i.putExtra("id", result.get(position).getSortOrder());
							i.putExtra("url", result.get(position).getSlug());
							// The item's count value is passed as the course_id extra.
							i.putExtra("course_id", result.get(position).getCount());
							i.putExtra("course_name", result.get(position).getCourseName());
							startActivity(i);
							
						// Opening a note
						} else if (result.get(position).getHeading().equals("simple")) {   
							
							
							Intent i = new Intent(SearchActivity.this,
									ViewArticleActivity.class);
							i.putExtra("id", result.get(position).getSortOrder());
							i.putExtra("pic_url", result.get(position).getPicUrl());
							startActivity(i);
							
						// Opening a tutorial
						} else if (result.get(position).getHeading().equals("tutorial")) { 
							
						
							Intent i = new Intent(SearchActivity.this,
									ChooseLevel.class);
							// The subheading must hold integer text; for example, " 12 " is
							// trimmed and becomes 12.
							i.putExtra("id",
									Integer.valueOf(result.get(position)
											.getSubheading().toString().trim()));
							startActivity(i);
							
						// Opening a webpage
						} else if (result.get(position).getHeading().equals("webpage")) {  
							
							Intent i = new Intent(SearchActivity.this,
									BrowserActivity.class);
							i.putExtra("id", result.get(position).getSortOrder());
							i.putExtra("url", result.get(position).getSubheading().toString().trim());
							startActivity(i);
							
						// Opening ask question
						} else if (result.get(position).getHeading().equals("ask")) { 
							
							
							Intent i = new Intent(SearchActivity.this,
									QuestionActivity.class);
							startActivity(i);
							
						// Opening an app
						} else if (result.get(position).getHeading().equals("app")) { 
							
							// The slug is parsed as a URI and given to whatever app handles
							// ACTION_VIEW.
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(result.get(position).getSlug()));
							startActivity(intent);
							
						// Opening a store link
						} else if (result.get(position).getHeading().equals("shop")) { 
							
							Intent i = new Intent(SearchActivity.this,
									BrowserActivity.class);
							i.putExtra("id", result.get(position).getSortOrder());
							i.putExtra("url", result.get(position).getSlug());
							// Only shop links pass noNotes=1 to the browser screen.
							i.putExtra("noNotes", 1);
							
							
							startActivity(i);
							
						// Download a book
						} else if (result.get(position).getHeading().equals("book")) { 
							// The dialog must exist before execute, because
							// DownloadTask.onPreExecute shows it.
							downloadDialog = new ProgressDialog(
									SearchActivity.this);
							downloadDialog.setMessage("Downloading");
							downloadDialog.setIndeterminate(true);
							downloadDialog
									.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							downloadDialog.setCancelable(true);

							final DownloadTask downloadTask = new DownloadTask(
									SearchActivity.this);
							downloadTask.execute(result.get(position).getSlug());
							// If the user cancels the dialog, the download is cancelled with
							// interruption allowed.
							downloadDialog
									.setOnCancelListener(new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(DialogInterface arg0) {
											downloadTask.cancel(true);
										}
									});
							
						// Opening a image
						} else if (result.get(position).getHeading().equals("image")) { 

						}

					}
				});
			} else if (result == null) { 
				resultList
						.setVisibility(View.GONE);
				AppHelper.showToast(SearchActivity.this, "No match found."); 
			} else { 
				resultList.setVisibility(View.GONE);
				AppHelper.showToast(SearchActivity.this, "No match found.");
			}
		}

	}

	/**
	 * Returns null on success, or error text for the toast; progress values are percentages from 0
	 * to 100.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {
		private Context context;
		private PowerManager.WakeLock wakeLock;

		public DownloadTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// Any status other than 200 returns text such as "Server returned HTTP 404 Not
				// Found", and no file is opened.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}

				// This is -1 when the server sends no length; progress is then never published and
				// the dialog stays indeterminate.
				int fileLength = connection.getContentLength();
				input = connection.getInputStream();
				// Takes the last path segment, so ".../books/intro.pdf" gives "intro.pdf". Because
				// split drops trailing empty strings, "a/b/" gives "b".
				String fileName = sUrl[0]
						.split("/")[sUrl[0].split("/").length - 1];
				output = new FileOutputStream(Environment
						.getExternalStorageDirectory().getPath()
						+ "/"
						+ fileName);

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// Cancellation is checked once per chunk of up to 4096 bytes; a cancelled task
					// runs onCancelled instead of onPostExecute.
					if (isCancelled()) {
						input.close();
						return null;
					}
					total += count;
					if (fileLength > 0)
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				// The exception's text becomes the error message shown in the toast.
				return e.toString();
			} finally {
				// Runs on every path, including the early returns, to close both streams and
				// disconnect.
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// The partial wake lock keeps the CPU running with the screen off; it is released in
			// either onCancelled or onPostExecute.
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getName());
			wakeLock.acquire();

			downloadDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// The first update switches the dialog from indeterminate to a 0–100 bar.
			downloadDialog.setIndeterminate(false);
			downloadDialog.setMax(100);
			downloadDialog.setProgress(progress[0]);
		}

		@Override
		protected void onCancelled() {
			// After a cancel, onPostExecute does not run, so the lock must be released here; the
			// cancelled dialog has already closed itself.
			wakeLock.release();
		}

		@Override
		protected void onPostExecute(String result) {
			wakeLock.release();
			downloadDialog.dismiss();
			// A null result means the loop finished and the file was written.
			if (result != null)
				Toast.makeText(context, "Download error: " + result,
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT)
						.show();
		}
	}
	
	/**
	 * Posts a view record to the server. It returns true when the request and the reading of the
	 * reply raise no exception, whatever HTTP status comes back.
	 */
	private class ContentViewTask extends AsyncTask<String, Void, Boolean> {

		String responseBody = "";

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Boolean doInBackground(String... apiUrl) {
			return postView(apiUrl);
		}

		protected void onPostExecute(Boolean result) {
			// after doInBackground execution
			handleResult(result);
		}

		/**
		 * Notify the server about the content view
		 * 
		 * @return Boolean
		 */
		protected Boolean postView(String... apiUrl) {

			// Create Http client
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				HttpPost httpPost = new HttpPost(apiUrl[0]);

				// User parameters
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// The API key comes from the application object cast to Globals. The arguments
				// are, in order: URL, user id, content id, remark.
				pairs.add(new BasicNameValuePair("key", ((Globals)SearchActivity.this.getApplicationContext()).getApiKey()));
				pairs.add(new BasicNameValuePair("user_id", apiUrl[1]));
				pairs.add(new BasicNameValuePair("content_id", apiUrl[2]));
				pairs.add(new BasicNameValuePair("remark", apiUrl[3]));
				httpPost.setEntity(new UrlEncodedFormEntity(pairs));

				// Execute Http Post Request
				HttpResponse httpResponse = httpClient.execute(httpPost);

				BufferedReader reader = new BufferedReader(new InputStreamReader(
						httpResponse.getEntity().getContent()));

				String sResponse = "";
				StringBuffer sb = new StringBuffer("");
				String line = "";

				// The reply is read line by line and joined with the platform line separator, then
				// kept in responseBody.
				String NL = System.getProperty("line.separator");
				while ((line = reader.readLine()) != null) {
					sb.append(line + NL);
				}
				reader.close();
				sResponse = sb.toString();
				responseBody = sResponse;
			} catch (Exception exc) {
				return false;
			} finally {
				// Shuts the client down on both the success and the failure path.
				httpClient.getConnectionManager().shutdown();
			}
			return true;
		}

		protected void handleResult(Boolean result) {
			// The Boolean result is not acted on.
			super.onPostExecute(result);
			// do nothing
		}
	}
}
