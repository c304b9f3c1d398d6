/*
 * A splash screen that subscribes the device to the FCM topic "only" plus the door string, applies
 * the configured background, and opens MainActivity after 1500 ms. It finishes itself on the first
 * pause, so it does not stay on the back stack once MainActivity covers it.
 */
package br.com.dormelin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import br.painelstream2.renovaguamiranga.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class Splash extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// The subscription completes asynchronously, and its outcome does not affect the splash
		// flow.
		FirebaseMessaging.getInstance().subscribeToTopic("only" + getString(R.string.door)).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				task.isSuccessful();
			}
		});
		ConstraintLayout mainLayout = (ConstraintLayout) findViewById(R.id.splash_viw);

		// Only values "1" and "2" set a background here; "3" keeps the layout's own background.
		if(getString(R.string.APP_BG_TIPO).equals("1")){
			mainLayout.setBackground(ContextCompat.getDrawable(this,(R.drawable.fundo)));
		}else if(getString(R.string.APP_BG_TIPO).equals("2")){
			mainLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.fundo));
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				// CLEAR_TOP reuses a MainActivity already in the task and removes the activities
				// above it.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityIfNeeded(i, 0);
			}
		}, 1500);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Any pause, including leaving the app, finishes the splash, so going back from
		// MainActivity never returns here.
		finish();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
