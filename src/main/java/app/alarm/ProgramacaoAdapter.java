/*
 * Lists one weekday's programs with start time, host, title and photo, and marks the one on air.
 * The constructor records today's name. Each bind turns the weekday number given for the list into
 * a day name. A row is highlighted when that name is today's and its start time equals the text
 * stored under CURRENT_PROGRAMATION_START_TIME in the default preferences. Photos load through
 * Picasso.
 */
package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.painelstream2.renovaguamiranga.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ProgramacaoAdapter extends RecyclerView.Adapter {


    public Context context;
    public ArrayList<ProgramItem> programacoes;
    public SharedPreferences preferences;
    /**
     * Fixed at construction, so a list kept past midnight still compares against the earlier day.
     */
    public String currentDayName;

    /**
     * Starts as a number from "1" to "7" and is overwritten with the day name on the first bind.
     * Later binds find a name, match no branch and keep it.
     */
    public String weekdayNumber;

    public ProgramacaoAdapter(Context context, ArrayList<ProgramItem> programacoes, String weekdayNumber) {
        this.context = context;
        this.programacoes = programacoes;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The day name is formatted in Portuguese whatever the device's locale, so that it
        // matches the names below.
        this.currentDayName = new SimpleDateFormat("EEEE", new Locale("pt", "BR")).format(new Date());
        this.weekdayNumber = weekdayNumber;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_programacao, parent, false);
        return new ProgramacaoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProgramacaoViewHolder holder = (ProgramacaoViewHolder) viewHolder;

        ProgramItem progr = this.programacoes.get(position);

        String titulo = progr.programName;
        String inicio = progr.startTime;
        String locutor = progr.host;
        String foto = progr.photoUrl;

        // Converts the weekday number into the day name used by the date format
        if (weekdayNumber.equals("1")) {
            // Sunday is 1 and Saturday 7, so "3" becomes "terça-feira". A value outside 1 to 7 is
            // left as it is.
            weekdayNumber = "domingo";
        } else if (weekdayNumber.equals("2")) {
            weekdayNumber = "segunda-feira";
        } else if (weekdayNumber.equals("3")) {
            weekdayNumber = "ter\u00e7a-feira";
        } else if (weekdayNumber.equals("4")) {
            weekdayNumber = "quarta-feira";
        } else if (weekdayNumber.equals("5")) {
            weekdayNumber = "quinta-feira";
        } else if (weekdayNumber.equals("6")) {
            weekdayNumber = "sexta-feira";
        } else if (weekdayNumber.equals("7")) {
            weekdayNumber = "s\u00e1bado";
        }

        // Highlights the program that is currently on air
        if (currentDayName.equals(weekdayNumber) &&
                inicio != null &&
                preferences.getString("CURRENT_PROGRAMATION_START_TIME", null) != null &&
                preferences.getString("CURRENT_PROGRAMATION_START_TIME", null).equals(inicio)) {

            // All three tests must pass: same day, a start time on the row, and a stored start
            // time equal to it as text, so a row at "14:00" matches a stored "14:00". A null time
            // on either side never highlights.
            holder.startTimeText.setTextColor(context.getResources().getColor(R.color.branco));
            holder.speakerText.setTextColor(context.getResources().getColor(R.color.branco));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.branco));

            // White bold text on the verd background marks the row on air.
            ColorDrawable myDrawable = new ColorDrawable(context.getResources().getColor(R.color.verd));

            holder.container.setBackground(myDrawable);

            holder.startTimeText.setTypeface(null, Typeface.BOLD);
            holder.speakerText.setTypeface(null, Typeface.BOLD);
            holder.titleText.setTypeface(null, Typeface.BOLD);

        } else {
            // A recycled holder may still have the highlight of the row it showed before
            holder.startTimeText.setTextColor(context.getResources().getColor(R.color.cinza_escuro));
            holder.speakerText.setTextColor(context.getResources().getColor(R.color.cinza_escuro));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.preto));
            // The title goes back to black, while the time and host go to dark grey.
            holder.container.setBackground(new ColorDrawable(context.getResources().getColor(R.color.branco)));
            holder.startTimeText.setTypeface(null, Typeface.NORMAL);
            holder.speakerText.setTypeface(null, Typeface.NORMAL);
            holder.titleText.setTypeface(null, Typeface.NORMAL);
        }

        holder.startTimeText.setText(inicio);
        holder.speakerText.setText(locutor);
        holder.titleText.setText(titulo);


        RequestCreator mImage = Picasso.get().load(foto);

        // noFade drops Picasso's fade-in when the image arrives.
        mImage.noFade();

        // With a null callback nothing is reported on success or error. Picasso cancels an earlier
        // load into the same ImageView, so a reused row does not receive the previous row's photo.
        mImage.into(holder.imageView, null );
    }

    @Override
    public int getItemCount() {
        return programacoes.size();
    }

    public class ProgramacaoViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView speakerText;
        public TextView startTimeText;
        public ImageView imageView;
        public ConstraintLayout container;


        public ProgramacaoViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.linearLayout4);
            imageView = v.findViewById(R.id.image_programacao_foto);
            titleText = v.findViewById(R.id.text_programacao_prog);
            speakerText = v.findViewById(R.id.text_programacao_locutor);
            startTimeText = v.findViewById(R.id.text_programacao_inicio);
        }
    }
}
