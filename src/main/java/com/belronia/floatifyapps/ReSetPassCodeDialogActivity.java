/*
 * Runs a full-screen, two-step dialog that lets a user replace the stored four-character pass code
 * once they type the saved nickname. onCreate reads the nickname from the SET_CODE preferences to
 * show a short prefix hint, then wires up the fields and buttons. At first the OK button runs
 * submitForm, which compares the typed name with the stored one. On a match it hides the name
 * field, shows the pass code field and sets isNameConfirmed, so later clicks run
 * submitFormPasscode, which saves the new code. Text watchers rerun the same validators on every
 * edit, so errors appear while the user types.
 */
package com.belronia.floatifyapps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

public class ReSetPassCodeDialogActivity extends Dialog {
    /**
     * Exact length the new pass code must have; validatePassword rejects anything shorter or
     * longer.
     */
    private static final int PASSCODE_LENGTH = 4;
    public Activity activity;
    Typeface font;
    Typeface font2;
    Typeface font3;
    private Button btnCancel;
    private Button btnOk;
    private TextInputLayout inputLayoutName;
    private TextInputLayout inputLayoutPassword;
    private EditText inputName;
    private EditText inputPassword;
    /**
     * Set to true by validateName once the name field is non-empty; submitForm reads it after
     * validation.
     */
    private boolean isNameSet;
    private boolean isCodeSet = false;
    /**
     * Switches the OK button from the name step to the pass code step; it becomes true only after
     * a name match, and nothing in this class sets it back.
     */
    private boolean isNameConfirmed = false;
    private String subStringNickName = "";
    private String nickNameHint = "";

    public ReSetPassCodeDialogActivity(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.font = Typeface.createFromAsset(this.activity.getAssets(), "PTN57F.ttf");
        this.font2 = Typeface.createFromAsset(this.activity.getAssets(), "PTN57F.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reset_passcode);
        // Called after setContentView so the dialog window fills the screen instead of wrapping
        // its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        TextView tvTitle = findViewById(R.id.title_dialog_top);
        tvTitle.setTextSize(16.0f);
        TextView noteSubTitle = findViewById(R.id.note_subtitle);
        noteSubTitle.setTextSize(16.0f);
        // Expects a nickname to be stored already under my_name in SET_CODE, the same preference
        // file that submitFormPasscode writes to.
        String myNickName = this.activity.getSharedPreferences("SET_CODE", Context.MODE_PRIVATE).getString("my_name", null);
        // Show only the first few characters of the stored nickname as a hint
        if (myNickName.length() >= 5) {
            // Names of five or more characters show three of them, so "Alexander" gives "User Name
            // hint: Ale...".
            this.subStringNickName = myNickName.substring(0, 3);
            this.nickNameHint = "User Name hint: " + this.subStringNickName + "...";
        } else if (myNickName.length() <= 4) {
            // Shorter names show at most two characters, so "Bob" gives "Bo..." and "A" gives
            // "A..."; Math.min keeps the substring inside the string.
            this.subStringNickName = myNickName.substring(0, Math.min(2, myNickName.length()));
            this.nickNameHint = "User Name hint: " + this.subStringNickName + "...";
        }
        TextView tvHintNickName = findViewById(R.id.hint_nickname);
        tvHintNickName.setText(this.nickNameHint);
        tvHintNickName.setTextSize(20.0f);
        this.inputLayoutName = findViewById(R.id.input_layout_name);
        this.inputLayoutPassword = findViewById(R.id.input_layout_password);
        this.inputName = findViewById(R.id.input_name);
        this.inputPassword = findViewById(R.id.input_password);
        this.btnOk = findViewById(R.id.btn_ok);
        this.btnCancel = findViewById(R.id.btn_cancel);
        this.inputName.addTextChangedListener(new MyTextWatcher(this.inputName));
        this.inputPassword.addTextChangedListener(new MyTextWatcher(this.inputPassword));
        // One button serves both steps; isNameConfirmed decides which submit path runs.
        this.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNameConfirmed) {
                    submitFormPasscode();
                } else {
                    submitForm();
                }
            }
        });
        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void submitForm() {
        if (!validateName()) {
            return;
        }
        if (this.isNameSet) {
            String nickName = this.activity.getSharedPreferences("SET_CODE", Context.MODE_PRIVATE).getString("my_name", null);
            // The match uses the trimmed input and is case-sensitive, so "bob" does not match a
            // stored "Bob".
            if (this.inputName.getText().toString().trim().contentEquals(nickName)) {
                // Swapping which input layout is visible moves the dialog to its second step
                // without opening a new screen.
                this.inputLayoutName.setVisibility(View.GONE);
                this.inputLayoutPassword.setVisibility(View.VISIBLE);
                this.isNameConfirmed = true;
                return;
            }
            Toast.makeText(this.activity, "Wrong Nickname, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.activity, "Something can be wrong with either nickname or email format", Toast.LENGTH_SHORT).show();
    }

    private void submitFormPasscode() {
        if (!validatePassword()) {
            return;
        }
        if (this.isCodeSet) {
            SharedPreferences sharedPref = this.activity.getSharedPreferences("SET_CODE", Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPrefEdit = sharedPref.edit();
            // Writes is_set together with my_code so that readers of SET_CODE see a code in place;
            // apply saves the edit in the background.
            sharedPrefEdit.putBoolean("is_set", true);
            sharedPrefEdit.putString("my_code", this.inputPassword.getText().toString().trim());
            sharedPrefEdit.apply();
            // The toast uses the activity as its context, so it still shows after the dialog is
            // dismissed.
            dismiss();
            Toast.makeText(this.activity, "Your pass code has been reset successfully!", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.activity, "Make sure you enter the right format pass code", Toast.LENGTH_SHORT).show();
    }

    private boolean validateName() {
        if (this.inputName.getText().toString().trim().isEmpty()) {
            this.inputLayoutName.setError(this.activity.getString(R.string.err_msg_name));
            requestFocus(this.inputName);
            return false;
        }
        this.inputLayoutName.setErrorEnabled(false);
        this.isNameSet = true;
        return true;
    }

    private boolean validatePassword() {
        String password = this.inputPassword.getText().toString().trim();
        if (password.isEmpty()) {
            this.inputLayoutPassword.setError(this.activity.getString(R.string.err_msg_passcode));
            requestFocus(this.inputPassword);
            return false;
        } else if (password.length() > PASSCODE_LENGTH || password.length() < PASSCODE_LENGTH) {
            this.inputLayoutPassword.setError(this.activity.getString(R.string.err_msg_numeric));
            requestFocus(this.inputPassword);
            return false;
        } else {
            this.inputLayoutPassword.setErrorEnabled(false);
            this.isCodeSet = true;
            return true;
        }
    }

    /**
     * Forces the soft keyboard open only when the field actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Each watcher is bound to one field and, after every change, runs the validator picked by
     * that field's id, so the error on the matching layout updates as the user types.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (this.view.getId() == R.id.input_name) {
                validateName();
            } else if (this.view.getId() == R.id.input_password) {
                validatePassword();
            }
        }
    }
}
