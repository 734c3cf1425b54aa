/*
 * Lets the user send a prayer request. The submit button checks that the name and the request text
 * are non-empty after trimming, and asks for confirmation. It then builds a JSON body from the two
 * inputs and AppSettings user data and posts it with Volley. The server's Status and ResultMessage
 * decide the toast, and a success clears both inputs. A progress dialog covers the request and is
 * dismissed on a response, on an error or when the fragment is destroyed.
 */
package app.contact;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.appController.AppController;
import com.rallatia.utils.ApiEndpoints;
import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import org.json.JSONException;
import org.json.JSONObject;

//This Screen for Prayer Request Screen
public class PrayerRequestFragment extends Fragment {
	Button submitButton;
	EditText contentInput;
	EditText nameInput;
	Context context;
	Dialog progressDialog;
	/**
	 * Filled by validateInput with trimmed input and read by submitPrayerRequest, so validation
	 * must run before each submission.
	 */
	String name, message;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.activity_fragment_prayer_request, container, false);
		submitButton = view.findViewById(R.id.request_btn);
		contentInput = view.findViewById(R.id.request_content);
		nameInput = view.findViewById(R.id.name_text);

		String prayerRequestbtnbgColor = null;

		if (AppSettings.buttonColor != null && !AppSettings.buttonColor.equals(""))
			prayerRequestbtnbgColor = AppSettings.buttonColor;

		// The cast requires the request_btn background to be a GradientDrawable shape. If
		// buttonColor is unset, the shape keeps its own colour.
		GradientDrawable bgShape = (GradientDrawable)submitButton.getBackground();
		if (prayerRequestbtnbgColor != null && !prayerRequestbtnbgColor.equals(""))
			bgShape.setColor(Color.parseColor(prayerRequestbtnbgColor));

		// View.setBackground exists only from API 16 (JELLY_BEAN). Older devices use the
		// deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			submitButton.setBackgroundDrawable(bgShape);
		else
			submitButton.setBackground(bgShape);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An invalid form shows its toast and never opens the confirmation dialog.
				if (validateInput()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Confirm");
					builder.setMessage("Are you sure want to send the Prayer Request?");
					// Only YES sends the request. NO just closes the dialog and keeps the typed
					// text.
					builder.setPositiveButton("YES", (dialog, which) -> {
                        submitPrayerRequest();
                        dialog.dismiss();
                    });
					builder.setNegativeButton("NO", (dialog, which) ->
							dialog.dismiss());
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}
		});
		return view;
	}

	/*Checking Input as Prayer Request and Name*/
	public boolean validateInput() {
		// Trimming makes whitespace-only input count as empty.
		message = contentInput.getText().toString().trim();
        name = nameInput.getText().toString().trim();
		// The name is checked first, so with both fields empty only the name toast appears.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(context, "Please enter the Name ..",
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if (TextUtils.isEmpty(message)) {
				Toast.makeText(context, "Please enter Prayer Request..",
						Toast.LENGTH_SHORT).show();
				return false;
			} else
				return true;
		}

	}

	// Building the prayer request
	private void submitPrayerRequest() {
		JSONObject jsonObject = new JSONObject();
		// When offline nothing is sent and the inputs stay filled, so the user can retry.
		if (AppSettings.isNetworkAvailable(context)) {
			try {
				jsonObject.put("ParishID", AppSettings.parishId);
				jsonObject.put("RequestKey", "PrayerRequest");

				JSONObject data = new JSONObject();
				// userId is sent as a string, while the other values are passed as the AppSettings
				// fields hold them.
				data.put("UserId", String.valueOf(AppSettings.userId));
				data.put("Name", name);
				data.put("PhoneNo", AppSettings.contactNo);
				data.put("RequestDate", AppSettings.getCurrentDate());
				data.put("EmailId", AppSettings.email);
				data.put("PrayerRequestMsg", message);

				jsonObject.put("RequestData", data);
				sendPrayerRequest(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "Please Enable your internet..", Toast.LENGTH_LONG).show();
		}

	}


	// Posting the prayer request
	private void sendPrayerRequest(JSONObject jsonObject) {
		showProgressDialog();

		String apiUrl = ApiEndpoints.getApiUrl();
		final Request<JSONObject> postRequest = new JsonObjectRequest(
				Request.Method.POST, apiUrl,
				jsonObject,
				response -> {
					boolean Status = response.optBoolean("Status");
					String resultMsg = response.optString("ResultMessage");
					if (Status) {
						// A success clears both inputs. A false Status shows the server message
						// briefly and keeps the text.
						Toast.makeText(context, resultMsg, Toast.LENGTH_LONG).show();
						nameInput.setText("");
						contentInput.setText("");
					} else {
						Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
					}

					dismissProgressDialog();

				}, volleyError -> {
					// hide the progress dialog
					dismissProgressDialog();
				});
		// A retry count of -1 leaves Volley no retry attempt, so one tap posts the request at most
		// once. The 0 ms initial timeout is passed to the network stack as is.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(0,
				-1, 1.0f));
		// Adding request to the request queue
		AppController.getInstance().addToRequestQueue(postRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken before onCreateView runs, so the toasts and dialogs built later get the host
		// context.
		context = getContext();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppMainActivity.setControlsVisible(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	private void showProgressDialog() {
		progressDialog = AppSettings.createProgressDialog(context);
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppMainActivity.setControlsVisible(false);
    }

}
