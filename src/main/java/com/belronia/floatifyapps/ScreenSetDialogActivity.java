/*
 * Only one int is read and written: onCreate preselects the radio button from it, OK stores the
 * checked button's value and closes, and Cancel closes without writing. WakeOnNotificationService
 * reads the same key on each notification, so a saved choice applies from the next one.
 */
package com.belronia.floatifyapps;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

/**
 * Chooses the sound that WakeOnNotificationService plays when it wakes the screen: the app's own
 * push_sound_file (the first choice, also when none is saved) or the phone's default notification
 * sound. The choice is kept in "SCREEN_SETTING" under "sound".
 */
public class ScreenSetDialogActivity extends Dialog {
    public static final String PREFERENCES = "SCREEN_SETTING";
    public static final String SOUND = "sound";
    /**
     * Any stored value other than SECOND_SOUND is shown and played as the first sound, e.g. 5 acts
     * like 0.
     */
    public static final int FIRST_SOUND = 0;
    public static final int SECOND_SOUND = 1;
    public MainActivity activity;

    public ScreenSetDialogActivity(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_set_screen);
        final RadioGroup radioGroup = findViewById(R.id.radioSex);
        int sound = this.activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(SOUND, FIRST_SOUND);
        radioGroup.check(sound == SECOND_SOUND ? R.id.radioSecondSound : R.id.radioFirstSound);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No checked button gives id -1, which also saves FIRST_SOUND.
                int choice = radioGroup.getCheckedRadioButtonId() == R.id.radioSecondSound ? SECOND_SOUND : FIRST_SOUND;
                // apply() writes to disk in the background, but later reads in this process
                // already see the value.
                activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(SOUND, choice).apply();
                dismiss();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
