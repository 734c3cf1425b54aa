/*
 * Sends user feedback to the server. On a button click, validateFeedback trims the text and stores
 * it in the feedback field, and only then does submitFeedback build the ContactUsFeedback request.
 * That request carries the user's name, email and phone from AppSettings along with the feedback
 * text. sendFeedback posts it through the shared Volley queue, shows a progress dialog while it
 * runs, toasts the server's message, and clears the input on success. When there is no network,
 * the fragment only shows a toast and sends nothing.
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

public class FeedbackFragment extends Fragment {
	EditText feedbackInput;
	Button submitButton;
	Context context;
	Dialog progressDialog;
	/**
	 * Written by validateFeedback and read by submitFeedback, so validation must run first for the
	 * request to carry the current text.
	 */
	String feedback;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.custom_feedback, container, false);
		
		feedbackInput = rootView.findViewById(R.id.feedback_text);
		submitButton = rootView.findViewById(R.id.feedback_btn);
		
		//Set button properties 
				
		String btnColorCode = AppSettings.buttonColor != null && 
				!AppSettings.buttonColor.equals("")? AppSettings.buttonColor : null;
				
		// The button's background must be a GradientDrawable or this cast throws. Its color is
		// changed only when AppSettings.buttonColor is non-empty.
		GradientDrawable drawable = (GradientDrawable) submitButton.getBackground();
		if (btnColorCode != null && !btnColorCode.equals("")) {
			drawable.setColor(Color.parseColor(btnColorCode));
		}
		// setBackground exists only from API 16 (Jelly Bean) onward, so older devices use the
		// deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			submitButton.setBackgroundDrawable(drawable);
		} else 
			submitButton.setBackground(drawable);
		
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(validateFeedback())
				{
					submitFeedback();
				}
			}

		});
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedState) {
		super.onViewCreated(view, savedState);
		AppMainActivity.setControlsVisible(false);
	}
	
	
	private void submitFeedback()
	{
		// An empty feedbackEmailId is replaced by a fixed default recipient, so ToAddress is never
		// sent empty.
		String toAddress = AppSettings.feedbackEmailId.equalsIgnoreCase("")?
			"noreply@mail.example": AppSettings.feedbackEmailId;
		JSONObject jsonRequest = new JSONObject();
		if(AppSettings.isNetworkAvailable(context))
		{	
			try {
				jsonRequest.put("ParishID", AppSettings.parishId);
				jsonRequest.put("RequestKey", "ContactUsFeedback");
				JSONObject reqData = new JSONObject();
				reqData.put("Name", AppSettings.userName);
				reqData.put("EmailId", AppSettings.email);
				reqData.put("PhoneNo", AppSettings.contactNo);
				reqData.put("ToAddress", toAddress);
				reqData.put("Feedback", feedback);
				jsonRequest.put("RequestData", reqData);
				sendFeedback(jsonRequest);
			} catch ( JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			Toast.makeText(context,"Please Enable your internet..",Toast.LENGTH_LONG).show();
		}
	}

	private void sendFeedback(JSONObject json)
	{
		showProgress();
		String post_url = ApiEndpoints.getApiUrl();

		JsonObjectRequest jsonObjectRequestPost = new JsonObjectRequest(Request.Method.POST, post_url, json,

		res -> {
			boolean status = res.optBoolean("Status");
			String msg = res.optString("ResultMessage");

			if (status) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				// The input is cleared only on a successful submission, so a rejected message
				// stays in the box for the user to resend.
				feedbackInput.setText("");
			} else {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
			dismissProgress();
		}, 
		
		err -> {
			dismissProgress();
			Toast.makeText(context, "Server Problem, Please try again..", Toast.LENGTH_LONG).show();
		});

		jsonObjectRequestPost.setRetryPolicy(new DefaultRetryPolicy(
				0,
				-1, 1f));

		AppController.getInstance().addToRequestQueue(jsonObjectRequestPost);
	}
	
	private boolean validateFeedback()
	{
		feedback = feedbackInput.getText().toString().trim();
		if(TextUtils.isEmpty(feedback)){
			Toast.makeText(context,"Please enter your feed back..",Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	//UI method
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	//UI method
	private void showProgress() {
		progressDialog = AppSettings.createProgressDialog(context);
		progressDialog.show();	
	}
	
}
