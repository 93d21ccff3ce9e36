// Stand-in for the SearchableSpinner library widget (com.toptoche.searchablespinnerlibrary) for running
// under Robolectric, not the real library: a plain Spinner whose setTitle sets its prompt.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The title of the list the user picks from. */
    public void setTitle(String strTitle) {
        setPrompt(strTitle);
    }
}
