/*
 * Shows the start screen; tapping its start view opens HomeActivity and closes this screen.
 */
package sysatec.voicecalculator.magicalappzonesplash.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import sysatec.voicecalculator.HomeActivity;
import sysatec.voicecalculator.R;

/**
 * Start screen: its start control opens the home screen, whose Back opens this one again.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, HomeActivity.class));
                // Finishing takes the start screen off the back stack, so home's Back has to start
                // a new MainActivity, as HomeTest checks.
                finish();
            }
        });
    }
}
