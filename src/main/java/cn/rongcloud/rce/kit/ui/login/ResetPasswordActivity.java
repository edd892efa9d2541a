/*
 * Wires three text fields and two buttons to AuthTask. The send button asks for a code, and
 * confirm runs reset(), which checks the password length on the device and then chains verifyCode
 * into resetPassword, so the token from the first call feeds the second. A failure of the code
 * request, the verification or the reset shows the same short toast and leaves the screen open for
 * another try. Only a successful reset finishes the activity.
 */
package cn.rongcloud.rce.kit.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;

/**
 * Resets a forgotten password: a code is sent for the account (area code 86), the code typed is
 * verified, and its token sets the new password (at least 6 characters); then back to login.
 */
public class ResetPasswordActivity extends BaseActivity {
    /**
     * The same area code goes to requestCode and to verifyCode.
     */
    private static final String ZIP = "86";
    private EditText accountEdit;
    private EditText codeEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_reset_password);
        actionBar.setTitle(R.string.rce_pwd_reset);
        actionBar.setOptionVisible(View.GONE);
        accountEdit = (EditText) findViewById(R.id.rce_reset_account);
        codeEdit = (EditText) findViewById(R.id.rce_reset_code);
        passwordEdit = (EditText) findViewById(R.id.rce_reset_password);
        findViewById(R.id.rce_reset_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Success is not handled here; only a failure gives feedback, as a toast.
                AuthTask.getInstance().requestCode(ZIP, new SimpleResultCallback<String>() {
                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        toast(R.string.rce_operation_failed);
                    }
                });
            }
        });
        findViewById(R.id.rce_reset_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
    }

    private void reset() {
        // The account is trimmed but the password is not, so leading or trailing spaces count
        // toward its length and are sent as typed.
        final String account = accountEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        // Checked before any network call: a 5-character password stops here with a toast and no
        // request, while 6 or more goes on. An empty account or code is not checked here.
        if (password.length() < 6) {
            toast(R.string.rce_login_password_invalid);
            return;
        }
        // resetPassword needs the token that verifyCode returns, so the reset runs only inside the
        // success callback; account and password are final so the callbacks can capture them.
        AuthTask.getInstance().verifyCode(codeEdit.getText().toString().trim(), ZIP, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String verifyToken) {
                AuthTask.getInstance().resetPassword(account, password, verifyToken, new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        // Only a true result closes the screen, going back to whatever started it.
                        finish();
                    }

                    @Override
                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                        toast(R.string.rce_operation_failed);
                    }
                });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                toast(R.string.rce_operation_failed);
            }
        });
    }

    /**
     * Short toast from a string resource; every error on this screen goes through it.
     */
    private void toast(int text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
