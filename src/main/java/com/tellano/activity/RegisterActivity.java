/*
 * Builds the register form in code, three fields above a button, and sends their text as a
 * RegisterRequest on each click. On success it hands the new user to TellanoController and closes.
 * On failure it shows a toast, dispatches a FAILED register event and stays open for another try.
 * While open, the screen is recorded as the login activity, so the controller's getTopActivity
 * prefers it.
 */
package com.tellano.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tellano.engine.controller.TellanoController;
import com.tellano.event.UserRegisterEvent;
import com.tellano.network.RegisterRequest;
import com.tellano.utils.SevengaString;

/**
 * The SDK's register screen, opened by ActivityManager.requestRegister.
 */
public class RegisterActivity extends Activity {

	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText emailEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Fields appear in the order they are added: username, password, email.
		usernameEdit = addEdit(layout, SevengaString.register_username, InputType.TYPE_CLASS_TEXT);
		passwordEdit = addEdit(layout, SevengaString.register_password,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		emailEdit = addEdit(layout, SevengaString.register_email,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		Button registerButton = new Button(this);
		registerButton.setText(SevengaString.register_button);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		layout.addView(registerButton);
		setContentView(layout);
		// Makes getTopActivity return this screen, so progress dialogs open on top of it.
		TellanoController.getInstance().getActivityManager().setLoginActivity(this);
	}

	private EditText addEdit(LinearLayout layout, String hint, int inputType) {
		EditText edit = new EditText(this);
		edit.setHint(hint);
		edit.setInputType(inputType);
		layout.addView(edit);
		return edit;
	}

	private void register() {
		// The text is read on each click, so a retry after a failure sends the edited values.
		new RegisterRequest(usernameEdit.getText().toString(), passwordEdit.getText().toString(),
				emailEdit.getText().toString()) {
			@Override
			protected void onRegisterSuccess(String userId, String displayName, String loginToken, String userType) {
				TellanoController.getInstance().notifyRegisterSuccess(userId, displayName, loginToken, userType);
				finish();
			}

			@Override
			protected void onRegisterFailed(int code, String message) {
				TellanoController.getInstance().showToast(message);
				// The failure event carries a null user.
				TellanoController.getInstance().getEventManager().dispatchEvent(new UserRegisterEvent(UserRegisterEvent.FAILED, null));
			}
		}.connect();
	}

	@Override
	protected void onDestroy() {
		// The record is cleared only if it still points here, so a newer register screen opened
		// meanwhile stays recorded.
		if (TellanoController.getInstance().getActivityManager().getLoginActivity() == this) {
			TellanoController.getInstance().getActivityManager().setLoginActivity(null);
		}
		super.onDestroy();
	}
}
