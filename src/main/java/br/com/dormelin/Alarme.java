/*
 * Alarm screen that shows over the lock screen, wakes the display, optionally vibrates, shows the
 * current time, and on a swipe returns to MainActivity and closes itself.
 */
package br.com.dormelin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.painelstream2.renovaguamiranga.R;

import com.ebanx.swipebtn.SwipeButton;

import java.text.SimpleDateFormat;
import java.util.Date;

import swipe.OnStateChangeListener;

public class Alarme extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flags go on before the content is set, so the screen shows over the lock
        // screen, turns on and stays on while the alarm is up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarme);

        // Vibrates only when the extra is the exact string "true"; any other text skips vibration.
        if (getIntent().getStringExtra("vibrate").equals("true")) {
            // Get instance of Vibrator from current Context
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            // Check whether device/hardware has a vibrator
            if (v.hasVibrator()) {
                // The pattern starts at once and then alternates 1000 ms on and 1000 ms off twice,
                // 4000 ms in all; a repeat index of -1 plays it once.
                final long[] pattern = {0, 1000, 1000, 1000, 1000};

                // Runs on its own thread, so the sleeps do not block the UI thread.
                Thread x = new Thread() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 3; i++) {
                            v.vibrate(pattern, -1);
                            try {
                                // The 4000 ms sleep matches the pattern's length, so the three
                                // rounds run back to back for about 12 s.
                                Thread.sleep(4000);
                            } catch (InterruptedException e) {

                            }
                        }
                    }
                };
                x.start();

            }
        }

        // 24-hour hours and minutes; for example, 7:05 pm shows as "19:05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        Date todayDate = new Date();
        String currentTime = sdf.format(todayDate);

        TextView time = findViewById(R.id.text_alarme_hora);
        time.setText(currentTime);


        SwipeButton button = (SwipeButton) findViewById(R.id.swipe_btn);

        // Any state change, active or not, dismisses the alarm.
        button.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChange(boolean active) {
                Intent intent = new Intent(getApplicationContext(), br.com.dormelin.MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity forward and drops any activities above
                // it, rather than stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityIfNeeded(intent, 0);
                // Closes the alarm screen after MainActivity has been asked to come forward.
                finish();
            }
        });

    }
}
