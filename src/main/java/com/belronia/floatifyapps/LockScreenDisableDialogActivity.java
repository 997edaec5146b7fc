/*
 * Asks the user to confirm the stored user name and then the stored four-character locker code
 * before stopping the lock screen service. Both values come from the SET_CODE preferences. The
 * single OK button moves through the two steps: isNameConfirmed decides whether a click goes to
 * the name check or the code check, and the name field is swapped for the code field once the name
 * matches. Text watchers run the same validators on every edit, setting the isNameSet and
 * isCodeSet flags that the submit handlers read. On a matching code it stops the running service,
 * updates the owning LockScreenActivity and closes itself.
 */
package com.belronia.floatifyapps;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

public class LockScreenDisableDialogActivity extends Dialog {

    private TextInputLayout inputLayoutName, inputLayoutPassword;
    private EditText inputName, inputPassword;
    private Button btnOk;
    private TextView tvDisableIntro, tvDisableSubintro, tvHintUsername;
    /**
     * Set by validatePassword when the field holds exactly four characters and never cleared
     * afterwards, so submitFormPasscode calls validatePassword before reading it.
     */
    private boolean isCodeSet = false;
    /**
     * Set true by validateName on any non-blank input and never reset; submitForm reads it only
     * after re-running validateName.
     */
    private boolean isNameSet;
    /**
     * False until the typed name matches the stored one; from then on every OK click goes to
     * submitFormPasscode instead of submitForm.
     */
    private boolean isNameConfirmed = false;
    private String subStringNickName = "", nickNameHint = "";
    private String name = "", code = "";
    private Boolean isSet = false;
    /**
     * validatePassword rejects shorter and longer input alike.
     */
    private static final int PASSCODE_LENGTH = 4;
    Typeface font;
    Typeface font2;
    Typeface font3;
    /**
     * Owning screen, used for preferences, resources and service control, and to update its status
     * text and progress bar once the locker is turned off.
     */
    public LockScreenActivity activity;

    public LockScreenDisableDialogActivity(LockScreenActivity activity) {
        super(activity);
        this.activity = activity;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        font = Typeface.createFromAsset(
                activity.getAssets(), "PTN57F.ttf");
        font2 = Typeface.createFromAsset(
                activity.getAssets(), "PTN57F.ttf");
        setContentView(R.layout.dialog_confirm_disabling);

        tvDisableIntro = findViewById(R.id.disable_intro);
        tvDisableIntro.setTextSize(16);
        tvDisableSubintro = findViewById(R.id.disable_subintro);
        tvDisableSubintro.setTextSize(16);
        // The stored name is read here only to build the hint; submitForm and submitFormPasscode
        // read the preferences again at click time for their comparisons.
        final SharedPreferences sharedPref = activity.getSharedPreferences("SET_CODE", Context.MODE_PRIVATE);
        isSet = sharedPref.getBoolean("is_set", false);
        name = sharedPref.getString("my_name", null);
        code = sharedPref.getString("my_code", null);

        // The hint shows the first three characters of names with five or more, and at most two
        // otherwise, e.g. "Robert" gives "Rob..." and "Sam" gives "Sa...".
        if (name.length() >= 5) {
            subStringNickName = name.substring(0, 3);
            nickNameHint = "User Name hint: " + subStringNickName + "...";
        } else if (name.length() <= 4) {
            subStringNickName = name.substring(0, Math.min(2, name.length()));
            nickNameHint = "User Name hint: " + subStringNickName + "...";
        }

        tvHintUsername = findViewById(R.id.hint_nickname);
        tvHintUsername.setText(nickNameHint);
        tvHintUsername.setTextSize(20);

        inputLayoutName = findViewById(R.id.input_layout_name);
        inputLayoutPassword = findViewById(R.id.input_layout_password);
        inputName = findViewById(R.id.input_name);
        inputPassword = findViewById(R.id.input_password);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setText("Confirm User Name");

        // Each watcher keeps its own field so afterTextChanged can tell which validator to run.
        inputName.addTextChangedListener(new MyTextWatcher(inputName));
        inputPassword.addTextChangedListener(new MyTextWatcher(inputPassword));

        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (!isNameConfirmed) {
                    submitForm();
                } else {
                    submitFormPasscode();
                }

            }
        });
    }

    /**
     * Verifying Name field validity
     */
    private void submitForm() {

        if (!validateName()) {
            return;
        } else if (isNameSet) {
            final SharedPreferences sharedPref = activity.getSharedPreferences("SET_CODE", Context.MODE_PRIVATE);
            name = sharedPref.getString("my_name", null);
            // The typed text is trimmed before an exact, case-sensitive comparison, so typing "
            // Sam " matches a stored "Sam" but "sam" does not.
            if (!inputName.getText().toString().trim().contentEquals(name)) {
                Toast.makeText(activity, "Wrong User name, please try again", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Second step: hide the name field and hint, show the code field and relabel the
                // button, so the next click reaches submitFormPasscode.
                inputLayoutName.setVisibility(View.GONE);
                inputLayoutPassword.setVisibility(View.VISIBLE);
                isNameConfirmed = true;
                tvDisableSubintro.setText("Verify Locker Code");
                tvHintUsername.setVisibility(View.GONE);
                btnOk.setText("Confirm Locker Code");
            }
        } else {
            Toast.makeText(activity, "Something can be wrong with your nickname", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Runs only after the name is confirmed; it re-checks the length, then compares the trimmed
     * entry with the code stored in the preferences.
     */
    private void submitFormPasscode() {

        if (!validatePassword()) {
            return;

        } else {
            if (!isCodeSet) {
                Toast.makeText(activity, "Make sure you enter the right format pass code", Toast.LENGTH_SHORT).show();
                return;
            } else {
                final SharedPreferences sharedPref = activity.getSharedPreferences("SET_CODE", Context.MODE_PRIVATE);
                code = sharedPref.getString("my_code", null);
                if (!inputPassword.getText().toString().trim().contentEquals(code)) {
                    Toast.makeText(activity, "Wrong locker code, please try again", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The instance is created only for its class, which both builds the stop
                    // intent and is matched against the running services.
                    LockScreenService service = new LockScreenService();
                    Intent intent = new Intent(activity.getApplicationContext(), service.getClass());
                    // If the service is not found among the running services, nothing further
                    // happens and the dialog stays open.
                    if (isMyServiceRunning(service.getClass())) {
                        activity.stopService(intent);
                        activity.changeStatus("Screen Locker Feature is OFF");
                        activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
                        Toast.makeText(activity.getApplicationContext(), "Screen Locker feature disabled.", Toast.LENGTH_LONG).show();
                        dismiss();
                    }
                }
            }

        }
    }

    /**
     * Validating name
     */
    private boolean validateName() {
        // Blank or whitespace-only input shows the error on the layout and focuses the field; any
        // other input clears the error.
        if (inputName.getText().toString().trim().isEmpty()) {
            inputLayoutName.setError(activity.getString(R.string.err_msg_name));
            requestFocus(inputName);
            return false;
        } else {
            inputLayoutName.setErrorEnabled(false);
            isNameSet = true;
        }

        return true;
    }

    /**
     * Validating your passcode
     */
    private boolean validatePassword() {
        String pass = inputPassword.getText().toString().trim();
        if (pass.isEmpty()) {
            inputLayoutPassword.setError(activity.getString(R.string.err_msg_passcode));
            requestFocus(inputPassword);
            return false;
        } else if (pass.length() > PASSCODE_LENGTH || pass.length() < PASSCODE_LENGTH) {
            inputLayoutPassword.setError(activity.getString(R.string.err_msg_numeric));
            requestFocus(inputPassword);
            return false;
        } else {
            inputLayoutPassword.setErrorEnabled(false);
            isCodeSet = true;
        }

        return true;
    }

    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // Validation runs on every edit, so errors appear and clear while typing, not only
            // when OK is pressed.
            if (view.getId() == R.id.input_name) {
                validateName();
            } else if (view.getId() == R.id.input_password) {
                validatePassword();
            }
        }
    }

    /**
     * The soft keyboard is forced visible only when the field actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Compares the fully qualified class name with each service the ActivityManager reports and
     * returns on the first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", true + "");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", false + "");
        return false;
    }
}
