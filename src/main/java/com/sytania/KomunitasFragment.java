package com.sytania;

/**
 * The KOMUNITAS articles in SateFragment's paged grid.
 */
public class KomunitasFragment extends SateFragment {

    public KomunitasFragment() {
        request = "loadKomunitas";
    }
}
