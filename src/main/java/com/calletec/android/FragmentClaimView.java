/*
 * Shows one listing's name, address and phone above a name, e-mail and phone form, and on submit
 * hands a plain-text claim message to whatever app the user picks in the system chooser. The
 * listing travels as the fragment's arguments bundle: newInstance writes it and onCreateView reads
 * it back, so it is restored when the framework re-creates the fragment.
 */
package com.calletec.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * "Claim this business" form for one listing (MainContainerActivity's "Claim" mode). There is no
 * claim request on the server, so the claim goes by e-mail to MyGlobalApp.SETTING_CONTACT_EMAIL.
 */
public class FragmentClaimView extends Fragment {
	/**
	 * Read back from the arguments in every onCreateView and used later by the submit listener to
	 * fill the message.
	 */
	Imprint myImprint;
	EditText mClaimNameEditText, mClaimEmailEditText, mClaimPhoneEditText;

	public static FragmentClaimView newInstance(Imprint imprint) {
		FragmentClaimView f = new FragmentClaimView();
		// Arguments, not a field, hold the listing, because the framework keeps arguments across
		// re-creation and calls only the no-argument constructor.
		f.setArguments(imprint.toBundle());
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_claim_view, container, false);
		myImprint = Imprint.fromBundle(getArguments());
		TextView nameTextView = (TextView) view.findViewById(R.id.claim_business_name);
		nameTextView.setText(myImprint.getName());
		nameTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		((TextView) view.findViewById(R.id.claim_business_address)).setText(text(myImprint.getStreet()) + "\n" + text(myImprint.getCityStateZip()));
		((TextView) view.findViewById(R.id.claim_business_phone)).setText(myImprint.getPhone());
		mClaimNameEditText = (EditText) view.findViewById(R.id.claim_name_textfield);
		mClaimEmailEditText = (EditText) view.findViewById(R.id.claim_email_textfield);
		mClaimPhoneEditText = (EditText) view.findViewById(R.id.claim_phone_textfield);
		mClaimNameEditText.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mClaimEmailEditText.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mClaimPhoneEditText.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		Button submitButton = (Button) view.findViewById(R.id.claim_submit_button);
		submitButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mClaimNameEditText.getText().toString().trim();
				String email = mClaimEmailEditText.getText().toString().trim();
				// The name must be non-empty after trimming and the e-mail must pass
				// validateEmail; the phone is optional and sent as typed. When both checks fail,
				// only the name message is shown.
				if (name.length() == 0 || !MyGlobalApp.validateEmail(email)) {
					Toast.makeText(getActivity(), name.length() == 0 ? "Please enter your name" : "Invalid Email", Toast.LENGTH_LONG).show();
					return;
				}
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { MyGlobalApp.SETTING_CONTACT_EMAIL });
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Claim business: " + text(myImprint.getName()));
				// Every listing field goes through text(), so a missing street or phone shows as
				// an empty line rather than the word null; the listing id is printed with %d.
				emailIntent.putExtra(Intent.EXTRA_TEXT, String.format("Business: %s (listing %d)\n%s\n%s\nPhone: %s\n\nClaimed by: %s\nE-mail: %s\nPhone: %s",
						text(myImprint.getName()), myImprint.getImprintID(), text(myImprint.getStreet()), text(myImprint.getCityStateZip()),
						text(myImprint.getPhone()), name, email, mClaimPhoneEditText.getText().toString().trim()));
				emailIntent.setType("text/plain");
				startActivity(Intent.createChooser(emailIntent, getString(R.string.emailSend)));
			}
		});
		return view;
	}

	/**
	 * Turns null into an empty string, so concatenation and String.format print nothing for a
	 * missing field.
	 */
	static String text(String s) {
		return s == null ? "" : s;
	}
}
