/*
 * OK runs submitForm, which validates the name and then the pass code, each failure showing its
 * message on the field's TextInputLayout and moving focus there. Only when both pass are the three
 * keys written in a single apply and the dialog closed; Cancel closes without writing, so an
 * existing code and is_set stay as they were.
 */
package com.belronia.floatifyapps;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Asks for a user name and a 4-digit pass code and saves them in "SET_CODE" (my_name, my_code,
 * is_set), which the lock, the reset dialog and the disable dialog read.
 */
public class SetPassCodeDialogActivity extends Dialog {
    private static final int PASSCODE_LENGTH = 4;
    public LockScreenActivity activity;
    private TextInputLayout inputLayoutName;
    private TextInputLayout inputLayoutPassword;
    private EditText inputName;
    private EditText inputPassword;

    public SetPassCodeDialogActivity(LockScreenActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_set_passcode);
        this.inputLayoutName = findViewById(R.id.input_layout_name);
        this.inputLayoutPassword = findViewById(R.id.input_layout_password);
        this.inputName = findViewById(R.id.input_name);
        this.inputPassword = findViewById(R.id.input_password);
        Button btnOk = findViewById(R.id.btn_ok);
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitForm();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void submitForm() {
        // Short-circuit: with an empty name the pass code isn't checked at all, so only the name
        // error is updated.
        if (!validateName() || !validatePassword()) {
            return;
        }
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("SET_CODE", Context.MODE_PRIVATE).edit();
        // Stored values are trimmed like the validated ones, so ' 1234 ' is saved as '1234'.
        editor.putString("my_name", this.inputName.getText().toString().trim());
        editor.putString("my_code", this.inputPassword.getText().toString().trim());
        // is_set tells the other screens a code exists; nothing in this class ever sets it false.
        editor.putBoolean("is_set", true);
        editor.apply();
        dismiss();
        // The toast is shown through the activity, which outlives the dismissed dialog.
        Toast.makeText(this.activity, "Your pass code has been set successfully!", Toast.LENGTH_SHORT).show();
    }

    private boolean validateName() {
        // Whitespace-only names count as empty.
        if (this.inputName.getText().toString().trim().isEmpty()) {
            this.inputLayoutName.setError(this.activity.getString(R.string.err_msg_name));
            requestFocus(this.inputName);
            return false;
        }
        // setErrorEnabled(false) clears an earlier error along with the space kept for it.
        this.inputLayoutName.setErrorEnabled(false);
        return true;
    }

    private boolean validatePassword() {
        String password = this.inputPassword.getText().toString().trim();
        if (password.isEmpty()) {
            this.inputLayoutPassword.setError(this.activity.getString(R.string.err_msg_passcode));
            requestFocus(this.inputPassword);
            return false;
        } else if (password.length() != PASSCODE_LENGTH) {
            this.inputLayoutPassword.setError(this.activity.getString(R.string.err_msg_numeric));
            requestFocus(this.inputPassword);
            return false;
        }
        this.inputLayoutPassword.setErrorEnabled(false);
        return true;
    }

    /**
     * The keyboard is forced visible only when the view really took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
