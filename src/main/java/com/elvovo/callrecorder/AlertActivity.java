/*
 * Shows a title-less alert that can only be closed through its OK button. Back presses are
 * ignored, outside touches do not finish it, and the button's listener receives this activity.
 */
package com.elvovo.callrecorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

public class AlertActivity extends Activity {

	Button okButton;

    @Override
    public void onBackPressed() {
        // Back is ignored; the alert has to be confirmed with its button.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alert);
        setFinishOnTouchOutside(false);
        okButton=findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new AlertCloseClickListener(this));
    }


}
