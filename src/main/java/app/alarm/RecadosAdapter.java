/*
 * Binds message items to item_recados rows, showing the text for plain messages and a play button
 * for those with audio. Each bind attaches a fresh AudioPlayClickListener for the row's URL. The
 * adapter's playing and playingListener fields are the state those listeners share, which lets a
 * tap on any row stop whichever row is sounding.
 */
package app.alarm;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.painelstream2.renovaguamiranga.R;

import java.util.ArrayList;
import java.util.Objects;

public class RecadosAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<MessageItem> recados;
    /**
     * A boxed Boolean that starts false. The listeners unbox it in their tests, so it must never
     * be set to null.
     */
    public Boolean playing = false;
    /** The listener whose player is playing, while playing is true. */
    public AudioPlayClickListener playingListener;

    public RecadosAdapter(Context context, ArrayList<MessageItem> recados) {
        this.context = context;
        this.recados = recados;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recados, parent, false);
        return new RecadoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecadoViewHolder holder = (RecadoViewHolder) viewHolder;

        MessageItem recado = this.recados.get(position);

        // A null entry throws here, before any of its fields are read.
        Objects.requireNonNull(recado);
        String recadoFromName = recado.senderName;
        String recadoMessage = recado.message;
        String recadoDate = recado.date;
        String recadoAudioUrl = recado.audioUrl;

        // Logs each bound URL at error level, empty ones included. The URL must not be null,
        // because isEmpty is called on it below.
        Log.e("rec_link", recadoAudioUrl);

        // Audio messages show the play button instead of the text
        if (recadoAudioUrl.isEmpty()) {
            holder.messageText.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);
        } else {
            holder.messageText.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
            // audioUrlText is set only on this branch, so for a text-only row a reused holder
            // keeps whatever URL text it showed before.
            holder.audioUrlText.setText(recadoAudioUrl);
        }

        // Each bind replaces the holder's previous listener. A listener that is still playing
        // remains the adapter's playingListener, so taps keep routing to it until it stops.
        holder.playButton.setOnClickListener(new AudioPlayClickListener(this, holder, recadoAudioUrl));

        holder.nameText.setText(recadoFromName);
        holder.dateText.setText(recadoDate);
        holder.messageText.setText(recadoMessage);
    }

    @Override
    public int getItemCount() {
        return recados.size();
    }

    public class RecadoViewHolder extends RecyclerView.ViewHolder {

        public TextView messageText;
        public TextView audioUrlText;
        public TextView dateText;
        public TextView nameText;
        public ImageButton playButton;


        public RecadoViewHolder(View v) {
            super(v);
            playButton = v.findViewById(R.id.imageButton_play);
            audioUrlText = v.findViewById(R.id.text_audio_url);
            dateText = v.findViewById(R.id.text_recados_data);
            nameText = v.findViewById(R.id.text_recados_nome);
            messageText = v.findViewById(R.id.text_recados_recado);
        }
    }
}
