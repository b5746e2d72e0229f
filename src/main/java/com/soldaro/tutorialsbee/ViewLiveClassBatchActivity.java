package com.soldaro.tutorialsbee;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.soldaro.tutorialsbee.Data.LiveBatch;
import com.soldaro.tutorialsbee.Data.TutorialsDbHelper;
import com.soldaro.tutorialsbee.Data.LiveCourseItem;
import com.soldaro.tutorialsbee.api.JsonFetcher;
import com.soldaro.tutorialsbee.api.LiveBatchParser;
import com.soldaro.tutorialsbee.api.LiveCourseItemParser;
import com.soldaro.tutorialsbee.fragments.LiveBatchListFragment;
import com.soldaro.tutorialsbee.fragments.LiveTextFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ViewLiveClassBatchActivity extends FragmentActivity implements
		ActionBar.TabListener {
	String batchesUrl = "https://learning-portal.example/android/apis/getAllLiveBatches.php";
	String courseItemUrl = "https://learning-portal.example/android/apis/getLiveCourseItem.php";
	ViewPager pager;
	ActionBar actionBar;
	private FragmentListAdapter adapter;
	ArrayList<LiveBatch> liveBatches;
	ArrayList<LiveCourseItem> courseDetails;
	Integer userId, courseId;
	TutorialsDbHelper session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_live_class_batch);
		adapter = new FragmentListAdapter(getSupportFragmentManager());
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getIntent().getStringExtra("course_name"));
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		session = new TutorialsDbHelper(this);
		try {
			// The user id is parsed from the stored user's server id (regId). Any failure, such as no
			// stored user or a non-numeric value, falls back to 0.
			userId = Integer.valueOf(session.getCurrentUser().getRegId().toString()
					.trim());
		} catch (Exception e) {
			userId = 0;
		}
		pager = (ViewPager) findViewById(R.id.pager);

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// A missing course_id extra gives 0, which is still sent to both requests.
		courseId = getIntent().getIntExtra("course_id", 0);
		// BatchLoader and RemarkPoster are started independently, and neither waits for the other.
		// The remark is sent with the course id as content_id.
		new BatchLoader().execute(new String[] { batchesUrl,
				userId.toString().trim(), courseId.toString().trim() });
		// Content View For Batches

		new RemarkPoster().execute(new String[] {
				"https://www.learning-portal.example/android/apis/createContentView2.php",
				userId.toString(), courseId + "", "LiveBatchloaded" });

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {

			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private class BatchLoader extends AsyncTask<Object, Object, Object> {
		ProgressDialog progressDialog;
		String errorMessage = "", userId = "", courseId = "";

		@Override
		protected Object doInBackground(Object... params) {
			// Request the live batches and return the parsed list
			ArrayList<LiveBatch> liveBatches = loadBatches((String[]) params);
			return liveBatches;
		}

		@Override
		protected void onPostExecute(Object result) {
			onBatchesLoaded((ArrayList<LiveBatch>) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ViewLiveClassBatchActivity.this);
			progressDialog.setTitle("Loading");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Please wait while loading...");
			// A failure to show the dialog is ignored, and loading goes on without it.
			try {
				progressDialog.show();
			} catch (Exception e) {
			}
		}

		// Takes the URL, user id and course id and returns the parsed batches
		protected ArrayList<LiveBatch> loadBatches(String... params) {
			try {
				// These fields must be set before requestJson, which reads them. The params order
				// is URL, user id, course id.
				userId = params[1];
				courseId = params[2];
				JSONObject json = requestJson(params[0]);
				if (json != null) {
					// If status is true, parse the returned data
					if (json.getBoolean("status")) {
						JSONObject data = json.getJSONObject("data");
						if (data != null)
							liveBatches = LiveBatchParser.parseLiveBatches(data);
						else
							errorMessage = json.getString("data");
					}

					else
						errorMessage = json.getString("data");
				} else
					errorMessage = "Unable to load content";
			} catch (Exception e) {
				errorMessage = "Unable to load content";
			}
			// This returns the activity field, not a local. It keeps its previous value (null at
			// first) when the request fails or the status is false.
			return liveBatches;
		}

		/*
		 * Posts the user id and course id to the given URL and returns the
		 * response as a JSONObject, or null on failure.
		 */
		public JSONObject requestJson(String jsonUrl) {
			JSONObject json = null;
			try {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("user_id", userId.toString()
						.trim()));
				list.add(new BasicNameValuePair("course_id", courseId
						.toString().trim()));
				json = JsonFetcher.fetchJson(jsonUrl, list); // Fetch JSONObject
			} catch (Exception e) {
			}
			return json;
		}

		protected void onBatchesLoaded(ArrayList<LiveBatch> liveBatches) {
			super.onPostExecute(liveBatches);
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			if (!errorMessage.equals(""))
				AppHelper.showToast(ViewLiveClassBatchActivity.this, errorMessage);

			// When the course_name extra is blank and batches loaded, the first batch's course name
			// becomes the title. It is also written back to the extra, so populateTabs gives the
			// batch list fragment the same name.
			if (getIntent().getStringExtra("course_name").trim().equals("")
					&& liveBatches != null && liveBatches.size() > 0) {
				actionBar.setTitle(liveBatches.get(0).getCourseName());
				getIntent().putExtra("course_name",
						liveBatches.get(0).getCourseName());
			}
			// The course item request starts only after the batches have loaded, so liveBatches is
			// already set when populateTabs builds the first tab.
			new CourseItemTask().execute(new String[] { courseItemUrl,
					courseId.toString().trim() });
		}
	}

	private class CourseItemTask extends AsyncTask<Object, Object, Object> {
		ProgressDialog progressDialog;
		String errorMessage = "", courseId = "";

		@Override
		protected Object doInBackground(Object... params) {
			// Request the course details and return the parsed list
			ArrayList<LiveCourseItem> courseDetails = loadCourseDetails((String[]) params);
			return courseDetails;
		}

		@Override
		protected void onPostExecute(Object result) {
			populateTabs((ArrayList<LiveCourseItem>) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ViewLiveClassBatchActivity.this);
			progressDialog.setTitle("Loading");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Please wait while loading...");
			try {
				progressDialog.show();
			} catch (Exception e) {
			}
		}

		// Takes the URL and course id and returns the parsed course details
		protected ArrayList<LiveCourseItem> loadCourseDetails(String... params) {
			try {
				courseId = params[1];
				JSONObject json = requestJson(params[0]);
				// A null response leaves courseDetails unchanged and errorMessage empty.
				if (json != null) {
					// If status is true, parse the returned data
					if (json.getBoolean("status")) {
						JSONObject data = json.getJSONObject("data");
						if (data != null)
							courseDetails = LiveCourseItemParser
									.parseLiveCourseItems(data);
						else
							errorMessage = json.getString("data");
					}

					else
						errorMessage = json.getString("data");
				}
			} catch (Exception e) {
			}
			return courseDetails;
		}

		/*
		 * Posts the course id to the given URL and returns the response as a
		 * JSONObject, or null on failure.
		 */
		public JSONObject requestJson(String jsonUrl) {
			JSONObject json = null;
			try {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// Only the course id is posted here, with no user id.
				list.add(new BasicNameValuePair("course_id", courseId));
				json = JsonFetcher.fetchJson(jsonUrl, list); // Fetch JSONObject
			} catch (Exception e) {
			}
			return json;
		}

		protected void populateTabs(ArrayList<LiveCourseItem> courseDetails) {
			super.onPostExecute(courseDetails);
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			// Each tab and its fragment are added as a pair, in the same order, so a tab's
			// position always equals its pager page index. The tab listener and the page listener
			// both rely on this.
			actionBar.addTab(actionBar.newTab().setText("Upcoming Batches")
					.setTabListener(ViewLiveClassBatchActivity.this));
			adapter.addFragment(new LiveBatchListFragment().newInstance(
					getIntent().getStringExtra("course_name"), liveBatches),
					"Upcoming Batches");
			// The optional tabs are read from the first course item only, when the course item
			// loaded. Each tab is added only when its field is non-blank after trimming.
			if (courseDetails != null && courseDetails.size() > 0) {
				if (!courseDetails.get(0).getLongDescription().trim().equals("")) {
					actionBar.addTab(actionBar.newTab().setText("About The Course")
							.setTabListener(ViewLiveClassBatchActivity.this));
					adapter.addFragment(
							new LiveTextFragment().newInstance(courseDetails.get(0)
									.getLongDescription()), "About The Course");
				}
				if (!courseDetails.get(0).getCurriculum().trim().equals("")) {
					actionBar.addTab(actionBar.newTab().setText("Curriculum")
							.setTabListener(ViewLiveClassBatchActivity.this));
					adapter.addFragment(
							new LiveTextFragment().newInstance(courseDetails.get(0)
									.getCurriculum()), "Curriculum");
				}
				if (!courseDetails.get(0).getFaqs().trim().equals("")) {
					actionBar.addTab(actionBar.newTab().setText("FAQ's")
							.setTabListener(ViewLiveClassBatchActivity.this));
					adapter.addFragment(
							new LiveTextFragment().newInstance(courseDetails.get(0)
									.getFaqs()), "FAQs");
				}
				if (!courseDetails.get(0).getCertification().trim().equals("")) {
					actionBar.addTab(actionBar.newTab().setText("Certification")
							.setTabListener(ViewLiveClassBatchActivity.this));
					adapter.addFragment(
							new LiveTextFragment().newInstance(courseDetails.get(0)
									.getCertification()), "Certification");
				}
				if (!courseDetails.get(0).getCourseFeatures().trim().equals("")) {
					actionBar.addTab(actionBar.newTab().setText("Course Features")
							.setTabListener(ViewLiveClassBatchActivity.this));
					adapter.addFragment(
							new LiveTextFragment().newInstance(courseDetails.get(0)
									.getCourseFeatures()), "Course Features");
				}
			}
			
			// The adapter is attached only after all fragments are added, so the pager sees the
			// full page count.
			pager.setAdapter(adapter);
			// Keep the selected tab in sync with the shown page
			pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					actionBar.setSelectedNavigationItem(position);
				}

			});
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The tab position is used directly as the page index.
		pager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	private class RemarkPoster extends AsyncTask<Object, Object, Object> {
		String responseBody = "";

		@Override
		protected Object doInBackground(Object... params) {
			// Post the content view remark and return whether it succeeded
			Boolean posted = postRemark((String[]) params);
			return posted;
		}

		@Override
		protected void onPostExecute(Object result) {
			onRemarkPosted((Boolean) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		// Takes the URL, user id, content id and remark and posts them
		protected Boolean postRemark(String... params) {
			// This stays true unless an exception is thrown, so any response that reads without
			// error counts as posted, whatever its content.
			Boolean responseText = true;
			// Creating HTTP client
			HttpClient httpClient = new DefaultHttpClient();
			try {
				// Creating HTTP Post
				HttpPost httpPost = new HttpPost(params[0]);

				// Building post parameters
				// key and value pair
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(
						4);
				// The four fields are key, user_id, content_id and remark. The key comes from the
				// application-wide Globals.
				nameValuePair.add(new BasicNameValuePair("key",
						((Globals) getApplicationContext()).getApiKey()));
				nameValuePair.add(new BasicNameValuePair("user_id", params[1]));
				nameValuePair
						.add(new BasicNameValuePair("content_id", params[2]));
				nameValuePair.add(new BasicNameValuePair("remark", params[3]));

				// URL Encoding the POST parameters
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

				// Making HTTP Request
				HttpResponse response = httpClient.execute(httpPost);

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));

				StringBuffer sb = new StringBuffer("");
				String line = "";

				String NL = System.getProperty("line.separator");
				while ((line = reader.readLine()) != null) {
					// Every line, including the last, gets the platform line separator appended.
					sb.append(line + NL);
				}
				reader.close();
				// The body is kept in a field, but the return value does not depend on it.
				responseBody = sb.toString();

			} catch (Exception e) {
				responseText = false;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return responseText;
		}

		protected void onRemarkPosted(Boolean posted) {
			super.onPostExecute(posted);
		}
	}
}
