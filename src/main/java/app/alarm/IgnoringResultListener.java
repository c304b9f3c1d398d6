package app.alarm;

import br.com.dormelin.MainActivity;

public class IgnoringResultListener implements z1.j_2.a_2 {
    public IgnoringResultListener(MainActivity activity) {
    }

    @Override
    public void c(b2.f_2 event) {
        if (event instanceof b2.e_2) {

        }
    }
}
