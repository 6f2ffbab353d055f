package com.sytania;

/**
 * The TUHAN articles in SateFragment's paged grid.
 */
public class TuhanFragment extends SateFragment {

    public TuhanFragment() {
        request = "loadTuhan";
    }
}
