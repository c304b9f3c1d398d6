package br.com.dormelin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import br.painelstream2.renovaguamiranga.R;

import com.google.firebase.messaging.FirebaseMessaging;

import m7.p_2;

public class Splash extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		FirebaseMessaging instance;
		// getInstance is called while holding the FirebaseMessaging class lock.
		synchronized (FirebaseMessaging.class) {
			instance = FirebaseMessaging.getInstance(com.google.firebase.a_2.b());
		}
		// The string passed is "only" followed by the door string resource.
		instance.h.m(new p_2("only" + getString(R.string.door),0)).b(new a6.c_2<Void>() {
			@Override
			public void a(a6.h_2<Void> task) {
				task.l();
			}
		});
		ConstraintLayout mainLayout = (ConstraintLayout) findViewById(R.id.splash_viw);

		if(getString(R.string.APP_BG_TIPO).equals("1")){
			mainLayout.setBackground(ContextCompat.getDrawable(this,(R.drawable.fundo)));
		}else if(getString(R.string.APP_BG_TIPO).equals("2")){
			mainLayout.setBackground(ContextCompat.getDrawable(this,R.drawable.fundo));
		}
		// After 1500 ms, MainActivity is opened with CLEAR_TOP.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityIfNeeded(i, 0);
			}
		}, 1500);
	}
	/**
	 * Splash finishes as soon as it is paused, so Back never returns to it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		finish();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
