/*
 * Receives the font style that was picked from a list.
 */
package app.ui;

import com.alnolor.base.dao.BaseTypeface;

public interface StyleSelectListener {
    void onStyleSelected(BaseTypeface.STYLE style);
}
