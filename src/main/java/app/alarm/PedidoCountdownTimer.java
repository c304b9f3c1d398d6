/*
 * Drives the pedido recording countdown: the CountDownTimer framework calls onTick at each
 * interval to refresh the activity's timer text, and onFinish once at the end to stop the
 * recording and swap the recording controls for the recorded-audio layout. All state it touches
 * lives in public fields and methods of the activity.
 */
package app.alarm;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import br.com.dormelin.MainActivity;
import br.painelstream2.renovaguamiranga.R;

/**
 * Countdown for the "pedido" recording; shows remaining time and stops the recording when
 * time runs out.
 */
public class PedidoCountdownTimer extends CountDownTimer {

    public final MainActivity activity;

    public PedidoCountdownTimer(MainActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Remaining time as mm:ss against the two-minute limit
        int totalSeconds = (int) (millisUntilFinished / 1000L);
        // Seconds past any whole hour, which below one hour equals totalSeconds; e.g. 95,400 ms
        // left gives 95 s, minutes 1, shown as "01:35 / 02:00". Integer division drops fractions,
        // so 59,999 ms shows as 00:59, and the "/ 02:00" suffix is fixed text that does not follow
        // millisInFuture.
        int secondsInHour = totalSeconds - totalSeconds / 3600 * 60 * 60;
        int minutes = secondsInHour / 60;
        activity.pedidoTimerText.setText(String.format("%02d", Integer.valueOf(minutes)) + ":"
                + String.format("%02d", Integer.valueOf(secondsInHour - minutes * 60)) + " / 02:00");
    }

    @Override
    public void onFinish() {
        // The recording is stopped before the audio layout is shown, so the recorded-audio
        // controls appear only after the recorder has been told to end.
        activity.stopPedidoRecording();
        activity.pedidoAudioLayout.setVisibility(View.VISIBLE);
        activity.pedidoRecordingLayout.setVisibility(View.GONE);
        // The record button is enabled again and tinted back to the active colour.
        activity.recordPedidoButton.setEnabled(true);
        Drawable drawable = DrawableCompat.wrap(activity.recordPedidoButton.getBackground());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(activity.context, R.color.btn_active));
        activity.recordPedidoButton.setBackground(drawable);
    }
}
