package com.sytania;

/**
 * The OPINI articles in SateFragment's paged grid.
 */
public class OpiniFragment extends SateFragment {

    public OpiniFragment() {
        request = "loadOpini";
    }
}
