/*
 * Both callbacks reach directly into Novo_Pedido's public fields. onTick rewrites titleView.
 * onFinish stops and releases myAudioRecorder, cancels recordTimer, swaps the recording layout for
 * the audio layout and re-enables and retints the send button.
 */
package app.alarm;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import br.com.dormelin.Novo_Pedido;
import br.painelstream2.renovaguamiranga.R;

/**
 * Counts down a recording. Each tick shows the time left, and when time runs out recording
 * stops and the send controls come back.
 */
public class RecordCountdownTimer extends CountDownTimer {

    public final Novo_Pedido request;

    public RecordCountdownTimer(Novo_Pedido request, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.request = request;
    }

    @Override
    public void onFinish() {
        // stop() comes before release(), and the field is then nulled so it no longer points at
        // the released recorder.
        this.request.myAudioRecorder.stop();
        this.request.myAudioRecorder.release();
        this.request.myAudioRecorder = null;
        this.request.recordTimer.cancel();

        this.request.audioLayout.setVisibility(View.VISIBLE);
        this.request.recordingLayout.setVisibility(View.GONE);
        this.request.sendButton.setEnabled(true);

        Drawable wrapDrawable = DrawableCompat.wrap(this.request.sendButton.getBackground());
        DrawableCompat.setTint(wrapDrawable, this.request.getColor(R.color.btn_active));
        this.request.sendButton.setBackground(wrapDrawable);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: 95,400 ms left gives seconds 95, minutes 1, hours 0, seconds2 95,
        // displayMinutes 1 and the text '01:35 / 02:00'. Integer division drops the 400 ms.
        int seconds = (int) (millisUntilFinished / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        int seconds2 = seconds - ((hours * 60) * 60);
        int displayMinutes = seconds2 / 60;
        TextView textView = this.request.titleView;
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%02d", displayMinutes));
        sb.append(":");
        sb.append(String.format("%02d", seconds2 -  displayMinutes * 60));
        // The total is a fixed label, not derived from millisInFuture.
        sb.append(" / 02:00");
        textView.setText(sb.toString());
    }

}
