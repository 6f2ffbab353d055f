package com.sytania;

import androidx.fragment.app.Fragment;

/**
 * A page of text, fragment_pengaturan.
 */
public class PengaturanFragment extends Fragment {

    public PengaturanFragment() {
        super(R.layout.fragment_pengaturan);
    }
}
