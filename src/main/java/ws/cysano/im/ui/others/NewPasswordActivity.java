/*
 * Creates a new password and stores it as a separate account of kind "decoy" owned by the current
 * account. If the premium flag is off, it records status "B2" and closes right away. The title's
 * right button runs validatePasswords, then isPasswordInUse, then createDecoyAccount.
 * createDecoyAccount saves the account, builds its key, albums and folders, and emails the
 * password when an email is stored. A successful save then shows the decoy warning. The checkbox
 * switches a "strong" mode. That mode is persisted under "StrongPassword", flips the inputs
 * between text and numeric keyboards, and picks the length error text. logout is private and is
 * reached through the static runLogout.
 */
package ws.cysano.im.ui.others;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

import app.telvivex.db.AlbumDbHelper;
import app.util.DialogHelper;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import core.app.lib.db.UserDb;
import core.app.lib.ui.others.DecoyCancelListener;
import core.app.lib.ui.others.DecoyConfirmListener;
import core.app.lib.ui.others.InvalidPasswordListener;
import app.im.core.ui.handlers.sound.config.FeatureFlags;

import app.main.core.model.AccountManager;
import app.model.AppSession;
import core.app.lib.model.account.MessageManager;
import app.model.album.AlbumInfo;
import core.app.lib.model.constant.Const;
import app.main.core.model.privatenumber.PrivateNumberState;
import core.app.lib.model.crypto.CryptoHelper;
import core.app.lib.model.crypto.PasswordHasher;
import app.main.core.model.connection.ConnectionCleaner;
import app.main.core.ui.security.ChatKeyManager;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.util.StringUtils;
import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.im.core.util.ClickGuard;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstanceBase;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;
import ws.cysano.im.service.GenericService;
import ws.cysano.im.ui.login_registe.SignInActivity;
import ws.cysano.im.ui.view.BaseActivity;
import ws.cysano.im.ui.view.CMCheckBox;

public class NewPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The first entry field; onClick reads and trims its text on every submit.
     */
    public EditText passwordInput;
    public EditText confirmInput;
    public CMCheckBox strongCheckBox;
    /**
     * Trimmed values captured from the two fields on the last submit click.
     */
    public String password;
    public String confirmPassword;
    public LoadingDialog loadingDialog = null;

    /**
     * Mirrors the "StrongPassword" preference. setStrongPasswordOn and setStrongPasswordOff are
     * the only writers, and they update the field and the preference together.
     */
    public boolean strongPasswordEnabled = false;

    /**
     * The session's current account. Its id becomes ownerId of every account created here.
     */
    public MessageManager userDecoy = null;
    public AppSession userSettings = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_password);
        // The title is set after setContentView, once the title views exist.
        setTitleText(getString(R.string.Key_5118_login_password_create));

        initViews();
        // initUserState must follow initViews, because setStrongPasswordOn and
        // setStrongPasswordOff touch strongCheckBox and the inputs, which would still be null
        // before initViews.
        initUserState();

        // This check runs after setup, so the stored mode has already been reapplied even when the
        // screen then closes.
        if (!FeatureFlags.isPremiumUnlocked()) {
            PrivateNumberState.recordStatus("B2", this);
            finish();
        }
    }

    public final void initUserState() {
        userSettings = AppSession.getInstance(this);
        userDecoy = userSettings.getMessageManager();
        strongPasswordEnabled = PreferenceHelper.getBoolean("StrongPassword", this);
        // Reapplying the stored mode also writes the same value back to preferences and sets the
        // keyboard type to match.
        if (strongPasswordEnabled) setStrongPasswordOn(); else setStrongPasswordOff();
    }

    public final void initViews() {
        passwordInput = (EditText) findViewById(R.id.password_edittext);
        passwordInput.setTypeface(Typeface.SANS_SERIF);

        confirmInput = (EditText) findViewById(R.id.password_confirm_edit);
        confirmInput.setTypeface(Typeface.SANS_SERIF);

        // The right title area acts as the submit button, handled as common_title_right_rl in
        // onClick.
        View rightView = findViewById(R.id.common_title_right_rl);
        rightView.setVisibility(View.VISIBLE);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));

        strongCheckBox = (CMCheckBox) findViewById(R.id.new_password_strong_checkbox);
        strongCheckBox.setOnClickListener(this);
    }

    /**
     * Shown when isPasswordInUse reports true. OK is handled by InvalidPasswordListener, which
     * receives this activity and the dialog.
     */
    public final void showInvalidPasswordDialog() {
        AlertDialogBuilder passwordErrorDialog = new AlertDialogBuilder(this);
        passwordErrorDialog.setTitle(R.string.info);
        passwordErrorDialog.setMessage(R.string.Key_5250_Invalid_password);
        passwordErrorDialog.setSingleButton(R.string.ok, new InvalidPasswordListener(this, passwordErrorDialog));
        passwordErrorDialog.show();
    }

    /**
     * Shown only after createDecoyAccount returns true. Cancel and confirm are delegated to
     * listeners that receive this activity.
     */
    public final void showDecoyWarningDialog() {
        AlertDialogBuilder decoyMessageDialog = new AlertDialogBuilder(this);
        decoyMessageDialog.setTitle(R.string.Key_5223_new_decoy_password_warning_title);
        decoyMessageDialog.setMessage(R.string.Key_5224_new_decoy_password_warning_content);
        decoyMessageDialog.setNegativeButton(R.string.main_cancle, new DecoyCancelListener(this, decoyMessageDialog));
        decoyMessageDialog.setPositiveButton(R.string.Key_5225_new_decoy_password_warning_button, new DecoyConfirmListener(this));
        decoyMessageDialog.show();
    }

    /**
     * 只显示强密码提醒
     */
    public final void showStrongWarningDialog() {
        // Shown after setStrongPasswordOn has already switched the fields, so it informs rather
        // than asks.
        AlertDialogBuilder strongMessageDialog = new AlertDialogBuilder(this);
        strongMessageDialog.setTitle(R.string.Key_5249_strong_password_warning_title);
        strongMessageDialog.setMessage(R.string.Key_5248_strong_password_warning_1_content);
        strongMessageDialog.setSingleButton(R.string.activation_dialog_ok, null);
        strongMessageDialog.show();
    }

    /**
     * 密码必须是数字组合，不能关闭强密码
     */
    public final void showStrongErrorDialog() {
        // Shown instead of switching off when the stored PASSWORD_TYPE is "mix"; the mode stays
        // strong.
        AlertDialogBuilder strongErrorDialog = new AlertDialogBuilder(this);
        strongErrorDialog.setTitle(R.string.error);
        strongErrorDialog.setMessage(R.string.Key_5220_strong_password_warning);
        strongErrorDialog.setSingleButton(R.string.yes, null);
        strongErrorDialog.show();
    }

    /**
     * 关闭强密码提醒
     */
    public final void showStrongWarningOffDialog() {
        // Shown just before setStrongPasswordOff turns the fields numeric.
        AlertDialogBuilder strongMessageDialog = new AlertDialogBuilder(this);
        strongMessageDialog.setTitle(R.string.Key_5249_strong_password_warning_title);
        strongMessageDialog.setMessage(R.string.Key_5247_strong_password_warning_2_content);
        strongMessageDialog.setSingleButton(R.string.activation_dialog_ok, null);
        strongMessageDialog.show();
    }

    /**
     * Both lengths must lie in 4..16 inclusive. For example, "123" (3) fails, "1234" (4) passes,
     * and a 17-character entry fails. Callers pass trimmed field text, which is never null.
     */
    public final boolean isLengthValid(String password, String confirmPassword) {
        int pwdSize = password.length();
        int confirmSize = confirmPassword.length();

        return pwdSize >= 4 && pwdSize <= 16 && confirmSize >= 4 && confirmSize <= 16;
    }

    /**
     * As written it returns false for every input, so in strong mode only the length test can
     * reject.
     */
    public final boolean isPasswordTooSimple(String password, String confirmPassword) {
        return false;
    }

    /**
     * Checks run in a fixed order: both empty, then length, then equality. The first failure shows
     * its dialog and returns false, so the user sees one message per click.
     */
    public final boolean validatePasswords(String password, String confirmPassword) {
        // Both must be empty to get this message. If only one is empty, its length of 0 fails the
        // length check below instead.
        if (StringUtils.isEmpty(password) && StringUtils.isEmpty(confirmPassword)) {
            AlertDialogBuilder passwordNullDialog = new AlertDialogBuilder(this);
            passwordNullDialog.setTitle(R.string.warning);
            passwordNullDialog.setMessage(R.string.please_enter_the_new_password);
            passwordNullDialog.setSingleButton(R.string.ok, null);
            passwordNullDialog.show();

            return false;
        }

        // Both branches apply the same length test and differ only in which message they show.
        if (strongPasswordEnabled) {
            if (!isLengthValid(password, confirmPassword) || isPasswordTooSimple(password, confirmPassword)) {
                AlertDialogBuilder pwdLengthError = new AlertDialogBuilder(this);
                pwdLengthError.setTitle(R.string.info);
                pwdLengthError.setMessage(R.string.password_lenght_error_content2);
                pwdLengthError.setSingleButton(R.string.ok, null);
                pwdLengthError.show();

                return false;
            }
        } else {
            if (!isLengthValid(password, confirmPassword)) {
                AlertDialogBuilder pwdLengthError = new AlertDialogBuilder(this);
                pwdLengthError.setTitle(R.string.info);
                pwdLengthError.setMessage(R.string.password_lenght_error_content1);
                pwdLengthError.setSingleButton(R.string.ok, null);
                pwdLengthError.show();

                return false;
            }
        }

        // Equality is checked last. For example, "1234" and "12345" both pass the length test and
        // are rejected here.
        if (!password.equals(confirmPassword)) {
            AlertDialogBuilder passwordDiffDialog = new AlertDialogBuilder(this);
            passwordDiffDialog.setTitle(R.string.warning);
            passwordDiffDialog.setMessage(R.string.password_not_match);
            passwordDiffDialog.setSingleButton(R.string.ok, null);
            passwordDiffDialog.show();

            return false;
        }

        return true;
    }

    /**
     * onClick treats a non-null result from PasswordHasher.hash as an unusable password and stops
     * before any account is created.
     */
    public final boolean isPasswordInUse(String password) {
        PasswordHasher hasher = new PasswordHasher();

        return hasher.hash(password) != null;
    }

    /**
     * Returns only the result of UserDb.save. The key, album, folder, dialog and email steps after
     * it run whether the save succeeded or not.
     */
    public final boolean createDecoyAccount(String password, String confirmPassword) {
        // ConnectionCleaner runs before anything for the new account is built.
        new ConnectionCleaner().clean();

        CryptoHelper crypto = new CryptoHelper();
        // deriveKey's output is stored as the account's salt, next to the encoded password hash.
        byte[] salt = crypto.deriveKey(password);

        PasswordHasher hasher = new PasswordHasher();
        String passwordHash = hasher.encode(password);

        MessageManager um = new MessageManager();
        um.status = 0;
        um.kind = "decoy";
        um.flags = 0;
        um.passwordHash = passwordHash;
        um.salt = salt;
        um.kind = "decoy";
        // Links the new account to the one that is signed in.
        um.ownerId = userDecoy.id;
        boolean isSuccess = UserDb.save(um, this);

        // The lookup uses um.id after the save. Adding only when it is absent keeps the session
        // list free of duplicates on repeated calls.
        MessageManager find = userSettings.getAccountList().find(um.id);
        if (find == null)
            userSettings.getAccountList().add(um);

        // The key, albums and both folder trees are all keyed by the same um.id.
        crypto.createUserKey(um.id);
        createDefaultAlbums(um.id);
        createUserDirs(um.id);
        createTempDirs(um.id);
        DialogHelper.showAccountCreated(this, um.id);

        // Sent last and only when an email address is stored; see sendPasswordEmail.
        sendPasswordEmail(password);

        return isSuccess;
    }

    /**
     * Inserts two albums for the account, with type 1 and type 4, both flagged default. A fresh
     * AlbumInfo is created for the second insert instead of mutating the first.
     */
    public void createDefaultAlbums(int userId) {
        AlbumInfo album = new AlbumInfo();
        album.name = "Default Album";
        album.type = 1;
        album.userId = userId;
        album.defaultFlag = 1;

        AlbumDbHelper.insertAlbum(album, this);

        album = new AlbumInfo();
        album.name = "Default Video Album";
        album.type = 4;
        album.userId = userId;
        album.defaultFlag = 1;
        AlbumDbHelper.insertAlbum(album, this);
    }

    public void createUserDirs(int userId) {
        // With userId 7 this gives Const.userDocumentDir + "7/My Document", plus a sibling
        // "7/temp" below.
        File originalFile = new File(Const.userDocumentDir + String.valueOf(userId) + "/My Document");
        // The exists check makes repeated calls harmless. The mkdirs result is not checked.
        if (!originalFile.exists())
            originalFile.mkdirs();

        File tempFile = new File(Const.userDocumentDir + String.valueOf(userId) + "/temp");
        if (!tempFile.exists())
            tempFile.mkdirs();
    }

    /**
     * Builds the same two-level layout under Const.userTempDir: a folder named by the id, and a
     * "temp" folder inside it.
     */
    public void createTempDirs(int userId) {
        File originalFileTemp = new File(Const.userTempDir + String.valueOf(userId));
        if (!originalFileTemp.exists())
            originalFileTemp.mkdirs();

        File tempFileTemp = new File(Const.userTempDir + String.valueOf(userId) + "/temp");
        if (!tempFileTemp.exists())
            tempFileTemp.mkdirs();
    }

    public final void sendPasswordEmail(String password) {
        // The plain password is inserted into the message text through the string resource's
        // format argument.
        String emailContent = getString(R.string.new_password_sendemail_text, password);
        IClientInstanceBase clientInstanceBase = Jucore.getInstance().getClientInstance();
        String pendingEmail = PreferenceHelper.getString(PrefKeys.EMAIL, this);
        // When no email is stored, nothing is sent. Each send takes a fresh cookie and tag from
        // CmdCookieAndTag.
        if (!StringUtils.isEmpty(pendingEmail)) {
            clientInstanceBase.SendEmail(CmdCookieAndTag.getIncCmdCookie(), CmdCookieAndTag.getIncCmdTag(), pendingEmail, getString(R.string.setup_password_email_title), emailContent, null, null, null);
        }
    }

    /**
     * A static bridge that lets other classes holding this activity run the private logout.
     */
    public static void runLogout(NewPasswordActivity activity) {
        activity.logout();
    }

    /**
     * Tears down in this order: notifications, chat key, connections, client disconnect, session
     * flags, stored currentUserId, AccountManager. It then opens SignInActivity without finishing
     * this activity.
     */
    private void logout() {
        Logger.info("appStatus", "logout");
        if (GenericService.notificationManager != null) {
            GenericService.notificationManager.cancelAll();
        }
        // The key hash is read while userSettings still holds the signed-in state, before the
        // flags below are cleared.
        ChatKeyManager.clearKey(userSettings.getKeyHash());
        new ConnectionCleaner().clean();

        Jucore jucore = Jucore.getInstance();
        FirebaseCrashlytics.getInstance().log("NewPasswordActivity Disconnect");
        jucore.getClientInstance().Disconnect();
        userSettings.connectState = 0;
        userSettings.loggedIn = false;
        userSettings.pushEnabled = false;
        userSettings.syncPending = false;
        userSettings.loginPending = false;
        userSettings.setRunning(false);
        // Storing 0 as currentUserId marks that no account is active.
        PrefKeys.writeInt("currentUserId", 0, this);
        AccountManager.getInstance().clearAll();

        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    /**
     * Checks the box, stores true, and switches both fields to a text keyboard.
     */
    public final void setStrongPasswordOn() {
        strongCheckBox.setChecked(true);
        passwordInput.setHint(R.string.Key_6537_enter_password);
        PreferenceHelper.putBoolean("StrongPassword", true, this);
        strongPasswordEnabled = true;

        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // setInputType can replace the transformation method, so the password masking is set again
        // after each type change.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        confirmInput.setInputType(InputType.TYPE_CLASS_TEXT);
        confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * The opposite of setStrongPasswordOn: stores false and switches both fields to a numeric
     * keypad, so only digits can be typed.
     */
    public final void setStrongPasswordOff() {
        strongCheckBox.setChecked(false);
        passwordInput.setHint(R.string.password_new_hint);
        PreferenceHelper.putBoolean("StrongPassword", false, this);
        strongPasswordEnabled = false;

        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        confirmInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_back_rl:
                finish();
                break;
            case R.id.common_title_right_rl:
                // Rapid repeat taps are dropped, so one burst cannot create several accounts.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                // Trimming means " 1234 " is validated and saved as "1234".
                password = passwordInput.getText().toString().trim();
                confirmPassword = confirmInput.getText().toString().trim();
                if (validatePasswords(password, confirmPassword)) {
                    if (isPasswordInUse(password)) {
                        showInvalidPasswordDialog();

                        return;
                    }

                    // The dialog is shown only when the save succeeded.
                    boolean isSuccess = createDecoyAccount(password, confirmPassword);
                    if (isSuccess) {
                        showDecoyWarningDialog();
                    }
                }

                break;
            case R.id.new_password_strong_checkbox:
                // PASSWORD_TYPE holds "digit" or "mix", as written by PasswordActivity after a
                // password change.
                String passwordType = PrefKeys.getString(PrefKeys.PASSWORD_TYPE, this);
                // Turning the mode on is always allowed. Turning it off is refused when the stored
                // type is "mix", because the numeric keypad could not then enter that password.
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
}
