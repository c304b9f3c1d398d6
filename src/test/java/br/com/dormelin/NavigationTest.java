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

import br.painelstream2.renovaguamiranga.R;

import java.net.URL;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    StationServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startStation();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void scheduleListsTodayAndHighlightsTheProgrammeOnAir() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("pt", "BR"));
        try {
            MainActivity main = start();
            // what the radio stores when the station says what is on air
            String onAir = new JSONObject(new String(new URL(main.getString(R.string.URL_API)).openStream().readAllBytes(), "UTF-8")).getString("prg_inicio");
            main.preferencesEditor.putString("CURRENT_PROGRAMATION_START_TIME", onAir).commit();

            main.findViewById(R.id.menu_programacao).performClick();
            assertEquals("PROGRAMAÇÃO", main.toolbarTitle.getText().toString());
            assertEquals(MainActivity.SCREEN_PROGRAMACAO, main.viewFlipper.getDisplayedChild());
            assertEquals(MainActivity.SCREEN_PROGRAMACAO, main.currentScreen);
            assertTrue(AppHost.waitFor(() -> main.programacaoList.getChildCount() == 4));
            int highlighted = 0;
            for (int i = 0; i < 4; i++) {
                View row = main.programacaoList.getChildAt(i);
                TextView start = row.findViewById(R.id.text_programacao_inicio);
                TextView name = row.findViewById(R.id.text_programacao_prog);
                assertEquals(main.programacaoItems.get(i).programName, name.getText().toString());
                Drawable background = row.findViewById(R.id.linearLayout4).getBackground();
                boolean on = background instanceof ColorDrawable
                        && ((ColorDrawable) background).getColor() == main.getColor(R.color.verd);
                assertEquals(start.getText().toString().equals(onAir), on);
                if (on) {
                    highlighted++;
                    assertEquals(main.getColor(R.color.branco), name.getCurrentTextColor());
                    assertEquals(Typeface.BOLD, name.getTypeface().getStyle());
                }
            }
            assertEquals(1, highlighted);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void contactFormIsSentAndCleared() {
        MainActivity main = start();
        main.findViewById(R.id.menu_contato).performClick();
        assertEquals("CONTATO", main.toolbarTitle.getText().toString());
        EditText[] fields = {main.firstMessageField, main.secondMessageField, main.thirdMessageField, main.fourthMessageField};
        fields[0].setText("Ana");
        main.findViewById(R.id.btn_contato_enviar).performClick();
        assertEquals(null, fields[0].getError());
        assertEquals("Campo obrigatório", fields[3].getError().toString());

        String[] values = {"Ana", "ana@example.com", "5511999", "Bom dia"};
        for (int i = 0; i < 4; i++) {
            fields[i].setText(values[i]);
        }
        main.findViewById(R.id.btn_contato_enviar).performClick();
        assertTrue(AppHost.waitFor(() -> fields[0].length() == 0));
        assertEquals(1, server.contatos().size());
        Map<String, String> sent = server.contatos().get(0);
        assertEquals("Ana", sent.get("CON_NOME"));
        assertEquals("ana@example.com", sent.get("CON_EMAIL"));
        assertEquals("5511999", sent.get("CON_TELEFONE"));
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
        assertTrue(AppHost.waitFor(() -> youtube.equals(main.sharedPrefs.getString("RED_YOUTUBE", null))));
        assertEquals(server.redes.get("RED_SITE"), main.sharedPrefs.getString("RED_SITE", null));

        main.findViewById(R.id.menu_youtube).performClick();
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
        assertTrue(AppHost.waitFor(() -> main.adIndex == 1 && main.adImageT.getDrawable() != null));
        assertEquals(server.ads.get(0)[1], main.adUrl);
        assertTrue(AdManager.loaded);
        assertEquals(View.VISIBLE, main.findViewById(R.id.include_ad).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.include).getVisibility());
        assertEquals(View.GONE, main.adPlaceholder.getVisibility());

        Drawable first = main.adImageT.getDrawable();
        AdRotationTask rotation = new AdRotationTask(new ResponseListener(main));
        rotation.run();
        assertEquals(server.ads.get(1)[1], main.adUrl);
        assertTrue(AppHost.waitFor(() -> main.adImageT.getDrawable() != null && main.adImageT.getDrawable() != first));
        // after the last ad comes the first again
        rotation.run();
        rotation.run();
        assertEquals(server.ads.get(0)[1], main.adUrl);

        server.ads.clear();
        MainActivity noAds = start();
        assertTrue(AppHost.waitFor(() -> noAds.adContainer.getVisibility() == View.GONE));
    }
}
