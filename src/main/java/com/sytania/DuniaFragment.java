package com.sytania;

/**
 * The DUNIA articles in SateFragment's paged grid.
 */
public class DuniaFragment extends SateFragment {

    public DuniaFragment() {
        request = "loadDunia";
    }
}
