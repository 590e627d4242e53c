/*
 * Changes the signed-in account's login password. On submit, validateInputs checks the old
 * password against the stored hash and then applies the new-password rules. showConfirmDialog then
 * hands the old and confirmed passwords to ApplyPasswordListener. applyNewPassword re-derives the
 * salt, updates the database, records whether the new password is all digits, and finishes the
 * screen. A ChangeReceiver is registered for a fixed action while the activity lives. Static
 * helpers that take the activity as an argument expose its steps and fields to other classes. The
 * strong-mode checkbox behaves as in the new-password screen, but it also switches the
 * old-password field.
 */
package ws.cysano.im.ui.others;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import core.app.lib.db.UserDb;
import core.app.lib.ui.others.ApplyPasswordListener;
import core.app.lib.ui.others.CancelListener;
import core.app.lib.ui.others.ChangeReceiver;

import app.model.AppSession;
import core.app.lib.model.cloud.CloudInfo;
import app.main.core.model.cloud.CloudState;
import core.app.lib.model.account.MessageManager;
import core.app.lib.model.crypto.CryptoHelper;
import core.app.lib.model.crypto.DeviceInfo;
import core.app.lib.model.crypto.PasswordHasher;
import core.app.lib.model.cipher.CipherHelper;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.main.core.util.ActivityChecks;
import app.util.ActivityTracker;
import app.util.AppUtil;
import app.util.StringUtils;
import app.im.core.util.ClickGuard;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.ui.view.BaseActivity;
import ws.cysano.im.ui.view.CMCheckBox;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {
	public EditText oldPasswordInput;
	public EditText newPasswordInput;
	public EditText confirmPasswordInput;
	public AppSession userSettings;
	public MessageManager userInfo;
	public DeviceInfo deviceInfo;
	public String passwordType;
	/**
	 * Read from the session's fail count when the screen starts. It is exposed through
	 * getAttemptCount and never changed here.
	 */
	public int attemptCount;
	public CloudInfo cloudInfo;
	/**
	 * Starts as the stored EMAIL preference and is overwritten only through setPendingPassword.
	 */
	public String pendingPassword;

	/**
	 * Used only for the MD5 digests in saveEncryptedPassword.
	 */
	public IClientInstance clientInstance;

	/**
	 * Built with this activity when the object is constructed, registered in onCreate, and
	 * unregistered in onDestroy.
	 */
	public BroadcastReceiver changeReceiver = new ChangeReceiver(this);
	public CMCheckBox strongCheckBox;

	public int pendingCount;

	public boolean strongPasswordEnabled = false;

	/**
	 * Static helpers that take the activity as an argument, giving other classes access to these
	 * steps and fields.
	 */
	public static void runSaveEncryptedPassword(PasswordActivity activity) {
		activity.saveEncryptedPassword();
	}

	public static String getPendingPassword(PasswordActivity activity) {
		return activity.pendingPassword;
	}

	public static void runApplyNewPassword(PasswordActivity activity) {
		activity.applyNewPassword();
	}

	public static void runShowNetErrorDialog(PasswordActivity activity) {
		activity.showNetErrorDialog();
	}

	public static int getAttemptCount(PasswordActivity activity) {
		return activity.attemptCount;
	}

	public static void runClearInputs(PasswordActivity activity) {
		activity.clearInputs();
	}

	/**
	 * The setters return the value they assign, so a caller can use them inside an expression.
	 */
	public static String setPendingPassword(PasswordActivity activity, String pendingPassword) {
		activity.pendingPassword = pendingPassword;
		return pendingPassword;
	}

	public static int setPendingCount(PasswordActivity activity, int pendingCount) {
		activity.pendingCount = pendingCount;
		return pendingCount;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password);

		initViews();
		// initAccountState must follow initViews, because the strong-mode setters touch views that
		// initViews assigns.
		initAccountState();
		// Registering in onCreate pairs with the single unregister in onDestroy, so each instance
		// registers once.
		registerChangeReceiver();

		setTitleText(getString(R.string.Key_5221_change_login_password_title));
		View rightView = findViewById(R.id.common_title_right_rl);
		rightView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Without this call the receiver would stay registered after the activity is gone.
		unregisterReceiver(changeReceiver);
	}

	public final void registerChangeReceiver() {
		IntentFilter filter = new IntentFilter(
				"ws.cysano.im.model.constant.MODIFY_SUPERPASSWORD_REWRITE");
		registerReceiver(changeReceiver, filter);
	}

	/**
	 * Every validation failure calls this, so the user retypes all three fields, including a
	 * correct old password.
	 */
	public final void clearInputs() {
		oldPasswordInput.setText("");
		newPasswordInput.setText("");
		confirmPasswordInput.setText("");
	}

	/**
	 * Used with hideKeyboard after a failed submit, so no field keeps the cursor.
	 */
	public final void clearAllFocus() {
		oldPasswordInput.clearFocus();
		newPasswordInput.clearFocus();
		confirmPasswordInput.clearFocus();
	}

	public final void initAccountState() {
		userSettings = AppSession.getInstance(this);
		userInfo = userSettings.getMessageManager();
		// The fail count is looked up for the current account.
		attemptCount = userSettings.getFailCount(userInfo, this);
		deviceInfo = new DeviceInfo();
		pendingPassword = PreferenceHelper.getString(
				PrefKeys.EMAIL, this);
		
		clientInstance = Jucore.getInstance().getClientInstance();
		strongPasswordEnabled = PreferenceHelper.getBoolean("StrongPassword", this);
		// Reapplying the stored mode also rewrites the preference and sets all three keyboards.
		if (strongPasswordEnabled) setStrongPasswordOn(); else setStrongPasswordOff();
	}

	public final void initViews() {
		oldPasswordInput = (EditText) findViewById(R.id.password_old_edittext);
		oldPasswordInput.setTypeface(Typeface.SANS_SERIF);

		newPasswordInput = (EditText) findViewById(R.id.password_new_edittext);
		newPasswordInput.setTypeface(Typeface.SANS_SERIF);

		confirmPasswordInput = (EditText) findViewById(R.id.password_confirm_edittext);
		confirmPasswordInput.setTypeface(Typeface.SANS_SERIF);
		
		strongCheckBox = (CMCheckBox) findViewById(R.id.password_strong_checkbox);
		strongCheckBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_title_back_rl:
			finish();
			break;
		case R.id.common_title_right_rl:
			// Rapid repeat taps are ignored, so only one confirmation dialog opens.
			if (ClickGuard.isFastClick()) {
				return;
			}

			// Trimmed values are used for validation, so surrounding spaces never count toward the
			// 4..16 length.
			String oldPassword = oldPasswordInput.getText().toString().trim();
			String password = newPasswordInput.getText().toString().trim();
			String confirmPassword = confirmPasswordInput.getText().toString()
					.trim();
			if (validateInputs(oldPassword, password, confirmPassword)) {
				showConfirmDialog();
			} else {
				ActivityTracker.hideKeyboard(this);
				clearAllFocus();
			}

			break;
		case R.id.password_strong_checkbox:
			// The strong-mode toggle follows the same rules as in NewPasswordActivity: on is
			// always allowed, and off is refused when the stored type is "mix".
			String passwordType = PrefKeys.getString(PrefKeys.PASSWORD_TYPE, this);
			if (!strongPasswordEnabled) {
				setStrongPasswordOn();
				showStrongWarningDialog();
			} else {
				if ("mix".equals(passwordType)) {
					showStrongErrorDialog();
				} else {
					showStrongWarningOffDialog();
					setStrongPasswordOff();
				}
			}
			
			break;
		}
	}

	/**
	 * Both lengths must be 4..16 inclusive. For example, "123" fails and "1234567890" passes.
	 */
	public final boolean isLengthValid(String password, String confirmPassword) {
		int pwdSize = password.length();
		int confirmPwdSize = confirmPassword.length();

		return pwdSize >= 4 && pwdSize <= 16 && confirmPwdSize >= 4
				&& confirmPwdSize <= 16;
	}
	
	/**
	 * Returns false for every input, so in strong mode only the length test can reject.
	 */
	public final boolean isPasswordTooSimple(String password, String confirmPassword) {
		return false;
	}

	/**
	 * Checks run in order: old password empty, old password wrong, both new fields empty, length,
	 * then equality. The first failure shows its dialog, clears all inputs and returns false.
	 */
	public final boolean validateInputs(String oldPassword, String password,
			String confirmPassword) {
		if (StringUtils.isEmpty(oldPassword)) {
			AlertDialogBuilder oldNullDialog = new AlertDialogBuilder(this);
			oldNullDialog.setTitle(R.string.warning);
			oldNullDialog.setMessage(R.string.change_main_password_old_password_alert);
			oldNullDialog.setSingleButton(R.string.ok, null);
			oldNullDialog.show();
			clearInputs();

			return false;
		}

		PasswordHasher hasher = new PasswordHasher();
		// The stored hash is passed to hashWithSalt alongside the typed old password, and the
		// result is compared with that same stored hash. A null result counts as a mismatch.
		String oldPasswordHash = hasher.hashWithSalt(oldPassword,
				userInfo.passwordHash);
		if (oldPasswordHash == null
				|| !oldPasswordHash.equals(userInfo.passwordHash)) {
			AlertDialogBuilder passwordErrorDialog = new AlertDialogBuilder(this);
			passwordErrorDialog.setTitle(R.string.warning);
			passwordErrorDialog
					.setMessage(R.string.password_acitivity_password_error_oldpassword);
			passwordErrorDialog.setSingleButton(R.string.ok, null);
			passwordErrorDialog.show();
			clearInputs();
			return false;
		}

		// Both fields must be empty to get this message. A single empty field has length 0 and
		// fails the length check below.
		if (StringUtils.isEmpty(password) && StringUtils.isEmpty(confirmPassword)) {
			AlertDialogBuilder passwordNullDialog = new AlertDialogBuilder(this);
			passwordNullDialog.setTitle(R.string.warning);
			passwordNullDialog.setMessage(R.string.please_enter_the_new_password);
			passwordNullDialog.setSingleButton(R.string.ok, null);
			passwordNullDialog.show();
			clearInputs();
			return false;
		}

		if (strongPasswordEnabled) {
			if (!isLengthValid(password, confirmPassword) || isPasswordTooSimple(password, confirmPassword)) {
				AlertDialogBuilder pwdLengthError = new AlertDialogBuilder(this);
				pwdLengthError.setTitle(R.string.info);
				pwdLengthError.setMessage(R.string.password_lenght_error_content2);
				pwdLengthError.setSingleButton(R.string.ok, null);
				pwdLengthError.show();
				clearInputs();

				return false;
			}
		} else {
			if (!isLengthValid(password, confirmPassword)) {
				AlertDialogBuilder pwdLengthError = new AlertDialogBuilder(this);
				pwdLengthError.setTitle(R.string.info);
				pwdLengthError.setMessage(R.string.password_lenght_error_content1);
				pwdLengthError.setSingleButton(R.string.ok, null);
				pwdLengthError.show();
				clearInputs();

				return false;
			}
		}
		
		// Equality comes last. For example, "1234" and "4321" pass the length test and are
		// rejected here.
		if (!password.equals(confirmPassword)) {
			AlertDialogBuilder passwordDiffDialog = new AlertDialogBuilder(
					this);
			passwordDiffDialog.setTitle(R.string.warning);
			passwordDiffDialog.setMessage(R.string.password_not_match);
			passwordDiffDialog.setSingleButton(R.string.ok, null);
			passwordDiffDialog.show();
			clearInputs();

			return false;
		}

		return true;
	}

	public final void showConfirmDialog() {
		// The fields are read again rather than passed in. They still hold the validated values
		// because this runs in the same click.
		String oldPassword = oldPasswordInput.getText().toString().trim();
		String newPassword = newPasswordInput.getText().toString().trim();
		String confirmPassword = confirmPasswordInput.getText().toString()
				.trim();

		AlertDialogBuilder confirmDialog = new AlertDialogBuilder(this);
		// With cloud enabled a fixed cloud message is shown. Otherwise the message includes the
		// new password.
		if (CloudState.isEnabled()) {
			confirmDialog.setTitle(R.string.Key_6748);
			confirmDialog.setMessageText(getString(R.string.Key_6749));
		} else {
			confirmDialog.setTitle(R.string.password_change_password);
			confirmDialog.setMessageText(getString(R.string.password_end_dialog, newPassword));
		}
		// The listener receives the confirmed and old passwords. After validation, the confirmed
		// password equals the new one.
		confirmDialog.setPositiveButton(R.string.ok, new ApplyPasswordListener(this,
				confirmPassword, oldPassword));
		confirmDialog.setNegativeButton(R.string.cancel, new CancelListener(this));
		confirmDialog.show();
	}

	/**
	 * Neither button has a listener attached here.
	 */
	public final void showNetErrorDialog() {
		AlertDialogBuilder networkErrorDialog = new AlertDialogBuilder(this);
		networkErrorDialog.setTitle(R.string.net_error_title2);
		networkErrorDialog.setMessage(R.string.net_error3);
		networkErrorDialog.setNegativeButton(R.string.ok, null);
		networkErrorDialog.setPositiveButton(R.string.report, null);
		networkErrorDialog.show();
	}

	/**
	 * The three fields are read again, so this must run before anything clears them. After
	 * clearInputs every value would be an empty string.
	 */
	public final void applyNewPassword() {
		String oldPassword = oldPasswordInput.getText().toString().trim();
		String password = newPasswordInput.getText().toString().trim();
		String confirmPassword = confirmPasswordInput.getText().toString()
				.trim();
		// The old hash comes from hash, the new one from encode. Both are passed to updatePassword
		// along with the salt re-derived from the old and new passwords.
		String oldPasswordHash = new PasswordHasher().hash(oldPassword);
		String passwordHash = new PasswordHasher().encode(password);
		CryptoHelper helper = new CryptoHelper();
		byte[] salt = helper.reencrypt(oldPassword, confirmPassword,
				userInfo.salt, passwordHash, userInfo.id);
		boolean isSuccess = UserDb.updatePassword(oldPasswordHash,
				passwordHash, salt, this);
		// On failure nothing in memory changes and the screen stays open.
		if (isSuccess) {
			// Updating the in-memory account keeps later checks in validateInputs comparing
			// against the new hash.
			userInfo.passwordHash = passwordHash;
			userInfo.salt = salt;
			// The type is decided by the new password. For example, "123456" gives "digit" and
			// "ab12" gives "mix". The result drives the strong-mode toggle rule.
			if (ActivityChecks.isNumeric(confirmPassword)) {
				passwordType = "digit";
			} else {
				passwordType = "mix";
			}
			PrefKeys.putString(PrefKeys.PASSWORD_TYPE, passwordType, this);
			ActivityTracker.trackPasswordType(passwordType, this);
			AppUtil.refresh(this);
			finish();
		}
	}

	/**
	 * Loads the stored password hash and encrypts it with the session public key. It then encrypts
	 * that result again with a key equal to MD5(MD5(DIGEST_SEED)), and saves the final bytes
	 * through UserDb.saveKey.
	 */
	public final void saveEncryptedPassword() {
		CipherHelper helper = new CipherHelper();
		String passwordHash = UserDb.loadPasswordHash(this);
		byte[] publicKey = AppSession.getInstance().publicKey;

		byte[] encryptedPwdHash = helper.encrypt(publicKey, passwordHash);
		byte[] encryptKey = clientInstance.MD5Digest(clientInstance
				.MD5Digest(AppSession.getInstance().DIGEST_SEED));
		byte[] encryptedByKey = helper.encryptBytes(encryptKey, encryptedPwdHash);
		UserDb.saveKey(this, encryptedByKey);

		AppUtil.refresh(this);
	}

	/**
	 * Like setStrongPasswordOff below, this switches all three fields, including the old-password
	 * field, so the old password can be typed in the matching keyboard.
	 */
	public final void setStrongPasswordOn() {
		strongCheckBox.setChecked(true);
		newPasswordInput.setHint(R.string.Key_6537_enter_password);
		PreferenceHelper.putBoolean("StrongPassword", true, this);
		strongPasswordEnabled = true;

		oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
		newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
		// The masking is set again after each setInputType, because a type change can replace the
		// transformation method.
		oldPasswordInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		newPasswordInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
		confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
	}

	/**
	 * Stores false and switches all three fields to a numeric keypad, so only digits can be
	 * entered.
	 */
	public final void setStrongPasswordOff() {
		strongCheckBox.setChecked(false);
		newPasswordInput.setHint(R.string.password_new_hint);
		PreferenceHelper.putBoolean("StrongPassword", false, this);
		strongPasswordEnabled = false;

		oldPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		newPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		oldPasswordInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		newPasswordInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		confirmPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		confirmPasswordInput
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
	}

	/** 只显示强密码提醒 */
	public final void showStrongWarningDialog() {
		// Shown after setStrongPasswordOn has already switched the fields.
		AlertDialogBuilder strongMessageDialog = new AlertDialogBuilder(this);
		strongMessageDialog.setTitle(R.string.Key_5249_strong_password_warning_title);
		strongMessageDialog.setMessage(R.string.Key_5248_strong_password_warning_1_content);
		strongMessageDialog.setSingleButton(R.string.activation_dialog_ok, null);
		strongMessageDialog.show();
	}

	/** 密码必须是数字组合，不能关闭强密码 */
	public final void showStrongErrorDialog() {
		// Shown instead of switching off when the stored type is "mix"; strong mode stays on.
		AlertDialogBuilder strongErrorDialog = new AlertDialogBuilder(this);
		strongErrorDialog.setTitle(R.string.error);
		strongErrorDialog.setMessage(R.string.Key_5220_strong_password_warning);
		strongErrorDialog.setSingleButton(R.string.yes, null);
		strongErrorDialog.show();
	}

	/** 关闭强密码提醒 */
	public final void showStrongWarningOffDialog() {
		// Shown just before setStrongPasswordOff switches the fields to numeric.
		AlertDialogBuilder strongMessageDialog = new AlertDialogBuilder(this);
		strongMessageDialog.setTitle(R.string.Key_5249_strong_password_warning_title);
		strongMessageDialog.setMessage(R.string.Key_5247_strong_password_warning_2_content);
		strongMessageDialog.setSingleButton(R.string.activation_dialog_ok, null);
		strongMessageDialog.show();
	}
}
