package app.alarm;

import br.com.dormelin.MainActivity;

public class BlankResultListener implements z1.j_2.a_2 {
    public BlankResultListener(MainActivity activity) {
    }

    @Override
    public void c(b2.f_2 event) {

    }
}
