/*
 * Drives MainActivity under Robolectric against the local station that AppHost starts before each
 * test and stops after it. The tests check four screens reached from the menu: the schedule with
 * its on-air highlight, the contact form, the social links and the rotating ads. Each test builds
 * its own activity through start(), taps views, then waits with AppHost.waitFor for results that
 * depend on the station's replies. What was sent or expected is read back from the station's own
 * records (contatos, redes, ads), so the server field is the state shared between setUp, each test
 * body and tearDown.
 */
package br.com.dormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ads.AdManager;

import androidx.recyclerview.widget.RecyclerView;

import app.alarm.ProgramacaoAdapter;

import br.painelstream2.renovaguamiranga.R;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Replaced for every test by setUp; tests read the station's lists through it both to build
     * expected values and to check what the app sent.
     */
    StationServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startStation();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so menus and lists can
     * be clicked on return; each call gives a new activity.
     */
    MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Checks each row's highlight against the programme on air; returns how many are highlighted. */
    int highlighted(MainActivity main, String onAir) {
        int highlighted = 0;
        for (int i = 0; i < main.programacaoList.getChildCount(); i++) {
            View row = main.programacaoList.getChildAt(i);
            TextView start = row.findViewById(R.id.text_programacao_inicio);
            TextView name = row.findViewById(R.id.text_programacao_prog);
            Drawable background = row.findViewById(R.id.linearLayout4).getBackground();
            // A row counts as highlighted only when its inner layout's background is a plain
            // colour equal to verd; any other drawable or colour counts as not highlighted.
            boolean on = background instanceof ColorDrawable
                    && ((ColorDrawable) background).getColor() == main.getColor(R.color.verd);
            // The highlight must fall exactly on rows whose start time text equals the on-air
            // value, and the name's colour and bold style must follow it, so a row that kept an
            // old look fails here.
            assertEquals(start.getText().toString().equals(onAir), on);
            assertEquals(main.getColor(on ? R.color.branco : R.color.preto), name.getCurrentTextColor());
            assertEquals(on, name.getTypeface() != null && name.getTypeface().getStyle() == Typeface.BOLD);
            highlighted += on ? 1 : 0;
        }
        return highlighted;
    }

    /**
     * The 800dp screen height gives the list room to lay out the four rows the test counts as
     * children.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void scheduleListsTodayAndHighlightsTheProgrammeOnAir() throws Exception {
        // a device set to English: the day names compared are Portuguese all the same
        Locale locale = Locale.getDefault();
        // The default locale is process-wide, so it is put back in the finally block for the tests
        // that follow.
        Locale.setDefault(Locale.US);
        try {
            MainActivity main = start();
            // what the radio stores when the station says what is on air
            String onAir = new JSONObject(new String(new URL(main.getString(R.string.URL_API)).openStream().readAllBytes(), "UTF-8")).getString("prg_inicio");
            // commit() writes the preference before returning, so the adapter reads this on-air
            // time when the rows are bound; the value itself comes straight from the station's API
            // URL.
            main.preferencesEditor.putString("CURRENT_PROGRAMATION_START_TIME", onAir).commit();

            main.findViewById(R.id.menu_programacao).performClick();
            assertEquals("PROGRAMAÇÃO", main.toolbarTitle.getText().toString());
            assertEquals(MainActivity.SCREEN_PROGRAMACAO, main.viewFlipper.getDisplayedChild());
            assertEquals(MainActivity.SCREEN_PROGRAMACAO, main.currentScreen);
            // The rows appear only after the station's schedule reply is handled, hence the wait
            // rather than a single idle.
            assertTrue(AppHost.waitFor(() -> main.programacaoList.getChildCount() == 4));
            for (int i = 0; i < 4; i++) {
                TextView name = main.programacaoList.getChildAt(i).findViewById(R.id.text_programacao_prog);
                assertEquals(main.programacaoItems.get(i).programName, name.getText().toString());
            }
            // Exactly one of the four rows may carry the highlight.
            assertEquals(1, highlighted(main, onAir));

            // the next programme goes on air: the rows are bound again, the old one's look undone
            int row = main.programacaoItems.get(3).startTime.equals(onAir) ? 0 : 3;
            // Row 3 is chosen unless it is the one on air, in which case row 0 is, so next names
            // another row; for example with row 3 on air, next is row 0's start time.
            String next = main.programacaoItems.get(row).startTime;
            main.preferencesEditor.putString("CURRENT_PROGRAMATION_START_TIME", next).commit();
            // Rebinding every row and idling the looper for the layout pass makes the adapter read
            // the new preference; highlighted then checks that the old row lost its colour and
            // bold text.
            main.programacaoList.getAdapter().notifyDataSetChanged();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(1, highlighted(main, next));

            // every weekday number names the day as the date format spells it
            SimpleDateFormat dayName = new SimpleDateFormat("EEEE", new Locale("pt", "BR"));
            // Calendar numbers the days 1 (Sunday) to 7 (Saturday), the range the loop walks, and
            // set() moves this calendar to that day.
            Calendar day = Calendar.getInstance();
            for (int weekday = 1; weekday <= 7; weekday++) {
                day.set(Calendar.DAY_OF_WEEK, weekday);
                // Each adapter gets the weekday number as text while its day name is set from the
                // pt-BR format of the same day, so the highlight below expects the adapter to
                // accept that pair for all seven days.
                ProgramacaoAdapter adapter = new ProgramacaoAdapter(main, main.programacaoItems, String.valueOf(weekday));
                adapter.currentDayName = dayName.format(day.getTime());
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(main.programacaoList, 0);
                // Binding a fresh holder with the row put on air above checks the highlight apart
                // from the list's own rows.
                adapter.onBindViewHolder(holder, row);
                assertTrue(holder.itemView.getBackground() instanceof ColorDrawable
                        && ((ColorDrawable) holder.itemView.getBackground()).getColor() == main.getColor(R.color.verd));
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void contactFormIsSentAndCleared() {
        MainActivity main = start();
        main.findViewById(R.id.menu_contato).performClick();
        assertEquals("CONTATO", main.toolbarTitle.getText().toString());
        EditText[] fields = {main.contatoNameField, main.contatoEmailField, main.contatoPhoneField, main.contatoMessageField};
        fields[0].setText("Ana");
        // With only the name filled, the message field is marked and the filled name field carries
        // no error; the email and phone fields are not checked here.
        main.findViewById(R.id.btn_contato_enviar).performClick();
        assertEquals(null, fields[0].getError());
        assertEquals("Campo obrigatório", fields[3].getError().toString());

        String[] values = {"Ana", "ana@example.com", "5511999", "Bom dia"};
        for (int i = 0; i < 4; i++) {
            fields[i].setText(values[i]);
        }
        main.findViewById(R.id.btn_contato_enviar).performClick();
        // The name field emptying is the sign the station answered, since the form is cleared
        // after the send; the station should then hold exactly one contact.
        assertTrue(AppHost.waitFor(() -> fields[0].length() == 0));
        assertEquals(1, server.contatos().size());
        Map<String, String> sent = server.contatos().get(0);
        assertEquals("Ana", sent.get("CON_NOME"));
        assertEquals("ana@example.com", sent.get("CON_EMAIL"));
        assertEquals("5511999", sent.get("CON_TELEFONE"));
        // The subject is not typed by the user; it is the app's name.
        assertEquals(main.getString(R.string.app_name), sent.get("CON_ASSUNTO"));
        assertEquals("Bom dia", sent.get("CON_MENSAGEM"));
        for (EditText field : fields) {
            assertEquals("", field.getText().toString());
        }
    }

    @Test
    public void socialLinksAreStoredAndOpened() {
        MainActivity main = start();
        String youtube = server.redes.get("RED_YOUTUBE");
        // The links arrive from the station after start, so the test waits until the YouTube link
        // is stored under the same key the station uses, then expects the site link stored too.
        assertTrue(AppHost.waitFor(() -> youtube.equals(main.sharedPrefs.getString("RED_YOUTUBE", null))));
        assertEquals(server.redes.get("RED_SITE"), main.sharedPrefs.getString("RED_SITE", null));

        main.findViewById(R.id.menu_youtube).performClick();
        // getNextStartedActivity removes the intent it returns, so the Twitter check below reads
        // the intent of its own click.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(youtube, intent.getDataString());
        main.findViewById(R.id.menu_twitter).performClick();
        assertEquals(server.redes.get("RED_TWITTER"), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsRotateAndAnEmptyListHidesThem() {
        MainActivity main = start();
        // the timer's first run shows the first ad at once
        assertTrue(AppHost.waitFor(() -> main.adIndex == 1 && main.adImageHome.getDrawable() != null));
        assertEquals(server.ads.get(0)[1], main.adUrl);
        assertTrue(AdManager.loaded);
        // While an ad is shown its layout is visible, and the other include and the placeholder
        // are hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.include_ad).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.include).getVisibility());
        assertEquals(View.GONE, main.adPlaceholder.getVisibility());

        Drawable first = main.adImageHome.getDrawable();
        // The task is run by hand instead of waiting on the timer; each run moves to the next ad
        // at once, as the check right after it shows without a wait.
        AdRotationTask rotation = new AdRotationTask(new ResponseListener(main));
        rotation.run();
        assertEquals(server.ads.get(1)[1], main.adUrl);
        // The new image loads on another thread, so the test waits until the drawable is replaced
        // by a different object.
        assertTrue(AppHost.waitFor(() -> main.adImageHome.getDrawable() != null && main.adImageHome.getDrawable() != first));
        // after the last ad comes the first again
        rotation.run();
        rotation.run();
        assertEquals(server.ads.get(0)[1], main.adUrl);

        // The station's list is emptied before a second activity starts, so that activity's ad
        // request finds none and the whole ad container is hidden.
        server.ads.clear();
        MainActivity noAds = start();
        assertTrue(AppHost.waitFor(() -> noAds.adContainer.getVisibility() == View.GONE));
    }
}
