package com.sytania;

import androidx.fragment.app.Fragment;

/**
 * A page of text, fragment_siapakami.
 */
public class SiapakamiFragment extends Fragment {

    public SiapakamiFragment() {
        super(R.layout.fragment_siapakami);
    }
}
