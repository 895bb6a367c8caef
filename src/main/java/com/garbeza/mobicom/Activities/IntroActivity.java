/*
 * Terms screen that keeps the continue button off until the terms checkbox is ticked. Unticking
 * turns it off again. Continuing stores "tnc_agreed" as true, opens the dashboard and finishes
 * this screen so back does not return to it.
 */
package com.garbeza.mobicom.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.DebugLogManager;

public class IntroActivity  extends AppCompatActivity {

    private TextView ui_tvcontinue;
    private final String TAG = "IntroActivity::";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        DebugLogManager.getInstance().logsForDebugging(TAG, "on create");
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes before the layout
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_intro);
        uiInitialize();

    }

    private void uiInitialize(){

        ui_tvcontinue = findViewById(R.id.activity_introtv_start);
        AppCompatCheckBox check = findViewById(R.id.tnc_checkbox);

        // Continue starts disabled because the checkbox begins unticked.
        disableContinue();
        TextView tv_tnc = findViewById(R.id.tnc_tv);
        // Makes links inside the terms text respond to taps.
        tv_tnc.setMovementMethod(LinkMovementMethod.getInstance());



        check.setOnCheckedChangeListener((compoundButton, b) -> {

            if(b){
                enableContinue();
            }else {
                disableContinue();
            }
        });
    }

    /**
     * Disabling also removes the click listener, so the button cannot open the dashboard even if
     * it is enabled somewhere else.
     */
    private void disableContinue(){

        ui_tvcontinue.setEnabled(false);
        ui_tvcontinue.setAlpha(0.55f);
        ui_tvcontinue.setTextColor(getResources().getColor(R.color.colorWhite));
        ui_tvcontinue.setOnClickListener(null);
    }

    private void enableContinue(){

        ui_tvcontinue.setEnabled(true);
        ui_tvcontinue.setAlpha(1.0f);
        ui_tvcontinue.setTextColor(ContextCompat.getColor(this, R.color.color_header_new));
        ui_tvcontinue.setOnClickListener(view -> openDashboard());
    }

    private void openDashboard(){
        // The agreement is stored before leaving, so preference checks elsewhere see it right
        // away.
        new CallOSharedPreferences().setBoolValueForKey(this, true,"tnc_agreed");
        startActivity(new Intent(IntroActivity.this, NewMagicCallDashboardActivity.class));
        finish();
    }
}
