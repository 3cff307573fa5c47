/*
 * Runs the first-login screen: it shows the device serial from TokenHelper and checks the dynamic
 * code the user types against it. When the code is accepted, the work token is generated and the
 * user moves on to GestureActivity, and this screen finishes. onCreate has to set context before
 * calling initViews, because BasePrefs and TokenHelper are built from it.
 */
package com.lanriza.union.token.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriza.union.token.R;
import com.lanriza.union.token.view.ConnectEditText;

import app.store.BasePrefs;
import app.token.TokenHelper;
import app.util.DrawableLoader;

public class PrepareActivity extends AppCompatActivity implements View.OnClickListener {
	private TextView hintView;
	private ConnectEditText codeInput;
	private Context context;
	/**
	 * Counts hint-button presses; its parity decides whether the hint text is shown or cleared.
	 */
	private int clickCount;
	private BasePrefs preferences;
	private TokenHelper activationManager;
	private String serial;


	private void initViews() {
		preferences = new BasePrefs(context);
		activationManager = new TokenHelper(context);
		TextView deviceIdView = findViewById(R.id.device_code);
		serial = activationManager.getSerial();
		// The serial must have at least 8 characters; "ABCD1234" is displayed as "ABCD 1234".
		deviceIdView.setText(serial.substring(0, 4) + " " + serial.substring(4, 8));

		Button loginButton = findViewById(R.id.login_button);
		codeInput = findViewById(R.id.dynamic_code);
		ImageButton hintButton = findViewById(R.id.hint_button);
		hintView = findViewById(R.id.account_hint);

		clickCount = 0;
		loginButton.setOnClickListener(this);
		hintButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.hint_button:
				String hint = "";
				// On even counts the hint text is shown and on odd counts it is cleared: the first
				// press shows it and the second press clears it.
				if (clickCount % 2 == 0) hint = getString(R.string.click_to_hide);
				hintView.setText(hint);
				clickCount++;
				break;
			case R.id.login_button:
				// Dashes are removed and letters are uppercased before checking, so "ab12-cd34" is
				// checked as "AB12CD34".
				String dynamicCode = codeInput.getText().toString().replace("-", "").toUpperCase();
				int messageId;
				if ("".equals(dynamicCode)) {
					messageId = R.string.need_input_code;
				} else if (activationManager.verifyToken(serial, dynamicCode)) {
					// The work token is generated only after verifyToken accepts the code for this
					// serial.
					activationManager.generateWorkToken(serial, dynamicCode);
					Bundle bundle = new Bundle();
					// "from" carries MainActivity's class name to GestureActivity.
					bundle.putString("from", MainActivity.class.getName());
					Intent intent = new Intent(PrepareActivity.this, GestureActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					// This activity finishes and returns early, so it skips the toast that the
					// other outcomes share.
					PrepareActivity.this.finish();
					return;
				} else {
					messageId = R.string.bad_code;
				}
				Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = View.inflate(this, R.layout.activity_prepare, null);
		view.setBackground(DrawableLoader.getDrawable(this, R.drawable.bg_login));
		setContentView(view);
		context = getApplicationContext();
		initViews();
	}
}
