/*
 * Phone-number sign-in screen. It collects an international number and posts it to the server's
 * phone start endpoint through PhoneNumberTask. The PhoneApiInterface callback then routes the
 * user to PhoneCodeActivity or RegisterHereActivity, both started with request code 99 so that a
 * successful result closes this screen. A second path posts a username and password through
 * LoginTask, and the LoginInterface callback stores the returned token and profile in Prefs before
 * leaving for terms, home or the caller. The `type` extra read in onCreate is passed on to
 * launched screens and decides where a successful login goes. The done button is disabled while a
 * request runs and re-enabled by whichever callback answers.
 */
package com.app.weavy;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.app.weavy.interfaces.LoginInterface;
import com.app.weavy.interfaces.PhoneApiInterface;
import com.app.weavy.models.Profile;
import com.app.weavy.tasks.FacebookLoginTask;
import com.app.weavy.tasks.LoginTask;
import com.app.weavy.tasks.PhoneNumberTask;
import com.app.weavy.utils.Constants;
import com.app.weavy.utils.CustomDialog;
import com.app.weavy.utils.FabricEvents;
import com.app.weavy.utils.Prefs;
import com.app.weavy.utils.Util;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;

import net.rimoto.intlphoneinput.IntlPhoneInput;

public class PhoneNumberActivity extends AppCompatActivity {

	/**
	 * Reply callbacks built in init() and handed to the background tasks.
	 */
	PhoneApiInterface delegate;
	LoginInterface logindelegate;
	EditText editText_holder, editText_name, editText_password;
	Button doneRl;
	TextView header_login_txt, login_text, number_holder, account;
	TextInputLayout text_input_layout_password, text_input_layout_username;
	Typeface weavyTypeface, weavyTypefaceSemiBold;
	ImageView logo,back;
	CoordinatorLayout bgLayout;
	private CallbackManager callbackManager;
	Prefs prefs;
	RelativeLayout header;
	/**
	 * type defaults to empty when the launching intent has no "type" extra; phone_number is
	 * rebuilt on each verification request.
	 */
	String phone_number = "", type = "";
	/**
	 * Chooses what the done button does: true sends the phone number, false validates the username
	 * and password fields.
	 */
	boolean isNumberscreen = true;
	LinearLayout contentll, register;
	TextView next, forgot, register_account, register_text;
	PhoneNumberActivity actvity;
	LinearLayout footer;
	private View focusView = null;
	/**
	 * Set once the Facebook success handler has posted a token, so later success callbacks skip
	 * the post.
	 */
	private boolean publishPermission = false;
	InputMethodManager inputMethodManager;
	CustomDialog customDialog;

	IntlPhoneInput phoneInputView;
	TextView placeholder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_phone_screen);
		actvity = this;
		customDialog=new CustomDialog(this);
		if (getIntent() != null && getIntent().hasExtra("type")) {
			type = getIntent().getStringExtra("type");
		} else {
			type = "";
		}
		// init must run before showKeyboards, since init is where phoneInputView is looked up.
		init();

		showKeyboards();

	}

	private void init() {
		weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
		weavyTypefaceSemiBold = Typeface.createFromAsset(getAssets(), Constants.SEMI_BOLD_FONT_BEMOMENTFUL_PATH);
		header_login_txt = findViewById(R.id.tv_login);
		login_text = findViewById(R.id.login_text);
		bgLayout = findViewById(R.id.bgLayout);
		register_account = findViewById(R.id.register);
		register_text = findViewById(R.id.register_text);
		register_text.setPaintFlags(register_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		forgot = findViewById(R.id.forgot);
		forgot.setPaintFlags(forgot.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		header = findViewById(R.id.header);
		text_input_layout_password = findViewById(R.id.text_input_layout_password);
		text_input_layout_username = findViewById(R.id.text_input_layout_username);
		editText_holder = findViewById(R.id.editText_holder);
		contentll = findViewById(R.id.contentll);
		register = findViewById(R.id.registerll);
		editText_name = findViewById(R.id.editText_name);
		editText_password = findViewById(R.id.editText_password);
		account = findViewById(R.id.account);
		logo = findViewById(R.id.logo);
		number_holder = findViewById(R.id.number_holder);
		back = findViewById(R.id.back);
		if(getIntent()!=null && getIntent().hasExtra("login_from")){
			if(getIntent()!=null && getIntent().hasExtra("web_login")){
				back.setVisibility(View.VISIBLE);
			}else{
				back.setVisibility(View.VISIBLE);
			}
		}else{
			back.setVisibility(View.VISIBLE);
		}
		editText_holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The button is re-enabled first in every case. An empty or "null" token string counts as
		// a failed login and only shows a toast.
		logindelegate = new LoginInterface() {
			@Override
			public void loginResponse(String json_result, String msg, Profile profile, boolean promos_status) {
				setNextBtnEnable(true);
				if (!json_result.equals("") && !json_result.equals("null")) {
					prefs.setValue("token", json_result);
					prefs.setBool("promos_available", promos_status);
					if (profile != null) {
						FabricEvents.logLoginEvent(profile.getPhone(),profile.getEmail(),profile.getDisplayName(),true,getApplicationContext());
						Util.setProfile(profile, prefs);
						// With a token and a profile, unaccepted terms come first, then a "signin"
						// type opens a new home, and any other type simply finishes. A null
						// profile stores the token but stays on this screen.
						if (!profile.isTerms_accepted()) {
							loadTerms(json_result);
						} else if (type.equals("signin")) {
							Util.startNewHomeActivity(actvity);
						} else {
							finish();
						}
					}
				} else {
					Util.showToast(PhoneNumberActivity.this, getString(R.string.username_password_invalid));
				}
			}
		};
		// exists_status is checked before profile_status, so an existing number always goes to
		// code entry. Otherwise "3" repeats the start request, "4" opens registration, "landline"
		// and "bad" show messages naming the raw number, and any other status shows a generic
		// error dialog.
		delegate = new PhoneApiInterface() {
			@Override
			public void phoneNumberStatus(boolean exists_status, String profile_status, String phoneDigits) {
				setNextBtnEnable(true);
				if (exists_status) {
					Intent i = new Intent(PhoneNumberActivity.this, PhoneCodeActivity.class);
					// Both target screens get the raw and formatted number, the reply's
					// phoneDigits as process_type, and the country code with a leading plus, e.g.
					// 44 becomes "+44".
					i.putExtra("phone_number_formated",phoneInputView.getRawNumber());
					i.putExtra("phone_number",phoneInputView.getNumber());
					i.putExtra("process_type",phoneDigits);
					i.putExtra("country_code","+"+phoneInputView.getCountrycodeFromPhoneNumber(phoneInputView));
					i.putExtra("type", type);
					startActivityForResult(i, 99);

				} else if (profile_status.equals("3")) {
					requestVerificationCode(false);
				}else if (profile_status.equals("4")) {
					Intent i = new Intent(PhoneNumberActivity.this, RegisterHereActivity.class);
					i.putExtra("phone_number_formated",phoneInputView.getRawNumber());
					i.putExtra("phone_number",phoneInputView.getNumber());
					i.putExtra("process_type",phoneDigits);
					i.putExtra("country_code","+"+phoneInputView.getCountrycodeFromPhoneNumber(phoneInputView));
					// A sign-in that came from a dialog is passed to registration as "previous".
					// The field itself is changed, so later launches from this screen also carry
					// "previous".
					if(type.equals("signin_from_dialog"))
						type="previous";
					i.putExtra("type", type);
					startActivityForResult(i, 99);
				}else if (profile_status.equals("landline")) {
					// The first entry of Constants.text supplies a format string that receives the
					// raw number.
					final String errorMessage = String.format(Constants.text.get(0).getApp_phone_number_is_unreachable(),phoneInputView.getRawNumber());
					CustomDialog customDialog = new CustomDialog(PhoneNumberActivity.this, errorMessage, null, "msg");
				} else if (profile_status.equals("bad")) {
					final String errorMessage = String.format(Constants.text.get(0).getApp_phone_number_is_invalid(),phoneInputView.getRawNumber());
					CustomDialog customDialog = new CustomDialog(PhoneNumberActivity.this, errorMessage, null, "msg");
				}

				else {
					final String errorMessage = getString(R.string.error_code_not_send_on_number);
					CustomDialog customDialog = new CustomDialog(PhoneNumberActivity.this, errorMessage, null, "msg");
				}
			}
		};

		// Opens registration with the same type and finishes, so going back from there does not
		// return here.
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhoneNumberActivity.this, RegisterActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
				finish();
			}
		});

		editText_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing this phrase switches between the live and dev server and restarts the app
				if (s.toString().equalsIgnoreCase("change#server")) {
					// The stored URL defaults to Constants.SERVER_URL. Any value containing "dev"
					// flips to the live URL, anything else to the dev URL. prefs is assigned later
					// in init, but the watcher only reads it once text changes.
					if (prefs.getValue("change_server", Constants.SERVER_URL).contains("dev"))
						prefs.setValue("change_server",Constants.LIVE_SERVER_URL);
					else
						prefs.setValue("change_server",Constants.DEV_SERVER_URL);

					// A new SplashActivity is started with the change#server flag and this screen
					// finishes.
					Intent i = new Intent(PhoneNumberActivity.this, SplashActivity.class);
					i.putExtra("change#server",true);
					startActivity(i);
					finish();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		editText_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		editText_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		account.setPaintFlags(register_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// When the screen was launched with web_login, back opens HomeActivity before finishing
		// instead of just finishing.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboards();
				if(getIntent()!=null && getIntent().hasExtra("web_login")){
					Intent i = new Intent(PhoneNumberActivity.this,HomeActivity.class);
					startActivity(i);
					finish();
				}else {
					finish();
				}
			}
		});
		// Both logindelegate and the name watcher read this field, and both run only after init
		// has returned.
		prefs = new Prefs(this);
		phoneInputView = findViewById(R.id.my_phone_input);
		phoneInputView.setOnValidityChange(new IntlPhoneInput.IntlPhoneInputListener() {
			@Override
			public void done(View view, boolean isValid) {
				phoneInputView.getNumber().length();
			}
		});

		placeholder = findViewById(R.id.placeholder);
		placeholder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		footer = findViewById(R.id.footer);
		next = findViewById(R.id.next);
		doneRl = findViewById(R.id.button_login);

		// On the number screen, only a number the phone input reports as valid is sent, using the
		// login endpoint. Otherwise the trimmed account fields are validated.
		doneRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isNumberscreen) {
						if(phoneInputView.isValid()){
							requestVerificationCode(false);
						}else {
								Util.showToast(PhoneNumberActivity.this,"This Number is invalid");
						}
				} else {
					validateAccountFields(editText_name.getText().toString().trim(), editText_password.getText().toString().trim());
				}
			}
		});
		setTypeface();
	}



	/**
	 * Runs after layout, when contentll has a measured height. It reruns on every focus change and
	 * sets the logo margin again each time.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
			calculateLogoPadding(contentll.getHeight());
	}

	/**
	 * Compact layout: hides the header, back, register and done views and disables the phone
	 * input. It then shows either the phone input with its placeholder (isnumber) or the username
	 * placeholder field.
	 */
	private void updatecollapsedScreenUI(boolean isnumber) {
		footer.setVisibility(View.VISIBLE);
		back.setVisibility(View.GONE);
		phoneInputView.setEnabled(false);
		header.setVisibility(View.GONE);
		forgot.setVisibility(View.GONE);
		register.setVisibility(View.GONE);
		doneRl.setVisibility(View.GONE);
		if (isnumber) {
			number_holder.setText(R.string.enter_number_to_login);
			account.setText(R.string.login_using_account);
			editText_password.setVisibility(View.GONE);
			editText_name.setVisibility(View.GONE);
			number_holder.setVisibility(View.VISIBLE);
			phoneInputView.setVisibility(View.VISIBLE);
			placeholder.setVisibility(View.VISIBLE);
			text_input_layout_password.setVisibility(View.GONE);
			text_input_layout_username.setVisibility(View.GONE);
			editText_holder.setVisibility(View.GONE);

		} else {
			account.setText(R.string.connect_using_phone);
			editText_password.setVisibility(View.GONE);
			text_input_layout_password.setVisibility(View.GONE);
			text_input_layout_username.setVisibility(View.GONE);
			editText_name.setVisibility(View.GONE);
			number_holder.setVisibility(View.VISIBLE);
			number_holder.setText(R.string.enter_username_to_login);
			phoneInputView.setVisibility(View.GONE);
			placeholder.setVisibility(View.GONE);
			editText_holder.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Restores the header and back. Only account mode changes fields: the placeholder is swapped
	 * for the username and password inputs, and the username gets focus.
	 */
	private void updateexpandScreenUI(boolean isnumber) {
		back.setVisibility(View.VISIBLE);
		header.setVisibility(View.VISIBLE);
		if (!isnumber) {
			editText_holder.setVisibility(View.GONE);
			editText_password.setVisibility(View.VISIBLE);
			text_input_layout_password.setVisibility(View.VISIBLE);
			text_input_layout_username.setVisibility(View.VISIBLE);
			register.setVisibility(View.VISIBLE);
			forgot.setVisibility(View.GONE);
			number_holder.setVisibility(View.GONE);
			editText_name.setVisibility(View.VISIBLE);
			editText_name.requestFocus();

		}
	}

	/**
	 * Disabled before each request and re-enabled by the reply callbacks, so a request cannot be
	 * resubmitted while a task is running.
	 */
	private void setNextBtnEnable(boolean status) {
		if (status)
			Util.setBtnEnabled(true, doneRl);
		else
			Util.setBtnEnabled(false, doneRl);
	}

	/**
	 * Only the first empty field gets an error and focus, so an empty username wins over an empty
	 * password. With both present, LoginTask posts them to auth/username with the OS version and
	 * app version name, and logindelegate handles the reply.
	 */
	private void validateAccountFields(String username, String password) {
		boolean fieldValidation = false;
		if (username.equals("")) {
			editText_name.setError(getString(R.string.error_username_required));
			focusView = editText_name;
			fieldValidation = true;
		} else if (password.equals("")) {
			editText_password.setError(getString(R.string.error_password_required));
			focusView = editText_password;
			fieldValidation = true;
		}

		if (fieldValidation) {
			focusView.requestFocus();
		} else {
			setNextBtnEnable(false);
			new LoginTask(logindelegate).execute(Constants.SERVER_URL + "auth/username", username, password, "" + Util.getOsVersion(this),Util.getAppVersionName(this));
		}
	}

	/**
	 * Joins the country code and national number, e.g. 44 and 7700900123 give "+447700900123". reg
	 * selects auth/reg/phone_start instead of auth/phone_start; both calls in this class pass
	 * false.
	 */
	private void requestVerificationCode(boolean reg){
		setNextBtnEnable(false);
		phone_number = "+"+phoneInputView.getCountrycodeFromPhoneNumber(phoneInputView)+phoneInputView.getNationalnumberFromPhoneNumber(phoneInputView);
		String method_name="auth/phone_start";
		if(reg)
			method_name = "auth/reg/phone_start";
		new PhoneNumberTask(delegate).execute(Constants.SERVER_URL+method_name,phone_number);
	}



	/**
	 * The terms page is opened with prefs, which by this point already holds the new token.
	 */
	private void loadTerms(String token) {
		Util.loadTermsOfServicePage(actvity, prefs);
	}

	/**
	 * Asks both the phone widget and the system soft-input helper to show the keyboard on the
	 * phone field; hideKeyboards mirrors this.
	 */
	private void showKeyboards() {
		phoneInputView.showKeyboard();
		Util.showSoftInputKeyboard(this, phoneInputView);
	}

	private void hideKeyboards() {
		phoneInputView.hideKeyboard();
		Util.hideSoftInputKeyboard(this, phoneInputView);
	}
/**
 * Sets the window's soft input mode to always hidden and caches the input method manager in the
 * field.
 */
private void hideAlwaysSoftKeyboard(){
	inputMethodManager = ( InputMethodManager ) getSystemService( PhoneNumberActivity.this.INPUT_METHOD_SERVICE );
	getWindow().setSoftInputMode ( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
}
	/**
	 * Places one third of the height not taken by contentll above the logo. A 1920 px display with
	 * 1200 px of content leaves 720, so the top margin is 240. The cast requires the logo's parent
	 * to be a LinearLayout.
	 */
	private void calculateLogoPadding(int contentLayoutHeight) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int fullheight = displayMetrics.heightPixels;
		Log.e("fullheight", "" + fullheight);
		int height = fullheight - contentLayoutHeight;
		Log.e("halfheight", "" + height);
		int finalheight = height / 3;
		Log.e("finalheight", "" + finalheight);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logo.getLayoutParams();
		params.setMargins(0, finalheight, 0, 0); //substitute parameters for left, top, right, bottom
		params.gravity = Gravity.CENTER_HORIZONTAL;
		logo.setLayoutParams(params);
	}

	/**
	 * The bold face goes to most views and the semi-bold face to login_text and number_holder. The
	 * bold font is loaded again if init left it null.
	 */
	private void setTypeface() {
		if (weavyTypeface == null) {
			weavyTypeface = Typeface.createFromAsset(getAssets(), Constants.BOLD_FONT_PATH);
		}
		if (weavyTypeface != null) {
			header_login_txt.setTypeface(weavyTypeface);
			login_text.setTypeface(weavyTypefaceSemiBold);
			number_holder.setTypeface(weavyTypefaceSemiBold);
			register_account.setTypeface(weavyTypeface);
			register_text.setTypeface(weavyTypeface);
			forgot.setTypeface(weavyTypeface);
			editText_holder.setTypeface(weavyTypeface);
			editText_name.setTypeface(weavyTypeface);
			editText_password.setTypeface(weavyTypeface);
			account.setTypeface(weavyTypeface);
			placeholder.setTypeface(weavyTypeface);
			text_input_layout_username.setTypeface(weavyTypeface);
			text_input_layout_password.setTypeface(weavyTypeface);
			doneRl.setTypeface(weavyTypeface);
		}
	}

	/**
	 * Request 99 is used for both code entry and registration, so RESULT_OK from either closes
	 * this screen. Any other result goes to the Facebook callback manager, which exists only after
	 * initFacebookLoginButton has run.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==99 && resultCode==RESULT_OK){
			finish();
		}else {
			if (callbackManager != null) {
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	/**
	 * Creates the callback manager that onActivityResult forwards to and registers it on the login
	 * button. On the first success it requests publish permission, then posts the current access
	 * token with OS and app versions to auth/facebook through FacebookLoginTask, reusing
	 * logindelegate.
	 */
	public void initFacebookLoginButton() {
		callbackManager = CallbackManager.Factory.create();
		LoginButton loginButton = findViewById(R.id.login_button);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult loginResult) {
				if (!publishPermission) {
					LoginManager.getInstance().logInWithPublishPermissions(PhoneNumberActivity.this, Arrays.asList("publish_actions"));
					String token = AccessToken.getCurrentAccessToken().getToken();

					final String URL =Constants.SERVER_URL+"auth/facebook";
					String access_token = loginResult.getAccessToken().getToken();
					new FacebookLoginTask( logindelegate).execute(URL, token, String.valueOf(Util.getOsVersion(PhoneNumberActivity.this)),Util.getAppVersionName(PhoneNumberActivity.this));
					publishPermission = true;
				}

			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException e) {
			}
		});
	}

}
