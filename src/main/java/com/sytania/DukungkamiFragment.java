package com.sytania;

import androidx.fragment.app.Fragment;

/**
 * A page of text, fragment_dukungkami.
 */
public class DukungkamiFragment extends Fragment {

    public DukungkamiFragment() {
        super(R.layout.fragment_dukungkami);
    }
}
