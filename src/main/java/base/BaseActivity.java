/*
 * getTitleBar returns AppCompat's support action bar, which is null when the theme gives no action
 * bar.
 */
package base;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's AppCompat screens. */
public abstract class BaseActivity extends AppCompatActivity {

    public ActionBar getTitleBar() {
        return getSupportActionBar();
    }
}
