package com.sytania;

import androidx.fragment.app.Fragment;

/**
 * A page of text, fragment_kirimkarya.
 */
public class KirimkaryaFragment extends Fragment {

    public KirimkaryaFragment() {
        super(R.layout.fragment_kirimkarya);
    }
}
