package app.alarm;

import br.com.dormelin.MainActivity;

/**
 * Recognises b2.e_2 events but does nothing with them or with any other event.
 */
public class TypeCheckResultListener implements z1.j_2.a_2 {
    public TypeCheckResultListener(MainActivity activity) {
    }

    @Override
    public void c(b2.f_2 event) {
        if (event instanceof b2.e_2) {
        }
    }
}
