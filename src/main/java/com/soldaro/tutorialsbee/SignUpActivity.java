/*
 * Inflates the sign-up layout and binds its name, contact, email, profession and country inputs,
 * the two spinners, the proceed button and four text-input layouts to fields. onCreate only looks
 * these views up and attaches no listeners.
 */
package com.soldaro.tutorialsbee;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Register the user details
 */
public class SignUpActivity extends AppCompatActivity {
	EditText nameEditText, contactEditText, emailEditText, professionEditText,
			countryEditText;
	Spinner professionSpinner, countrySpinner;
	Button proceedButton;
	TextInputLayout nameLayout, emailLayout, otherProfessionLayout,
			otherCountryLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		// Each id must exist in activity_sign_up. A view of a different type than its cast throws
		// ClassCastException when the screen opens.
		nameEditText = (EditText) findViewById(R.id.et_name);
		contactEditText = (EditText) findViewById(R.id.et_contact);
		emailEditText = (EditText) findViewById(R.id.et_email);
		professionEditText = (EditText) findViewById(R.id.et_profession);
		countryEditText = (EditText) findViewById(R.id.et_country);
		professionSpinner = (Spinner) findViewById(R.id.sp_profession);
		countrySpinner = (Spinner) findViewById(R.id.sp_country);
		proceedButton = (Button) findViewById(R.id.btn_proceed);
		nameLayout = (TextInputLayout) findViewById(R.id.input_layout_name);
		emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
		otherProfessionLayout = (TextInputLayout) findViewById(R.id.input_layout_other_profession);
		otherCountryLayout = (TextInputLayout) findViewById(R.id.input_layout_other_country);

	}

}
