package com.sytania;

/**
 * The ISU KEHIDUPAN articles in SateFragment's paged grid.
 */
public class IsukehidupanFragment extends SateFragment {

    public IsukehidupanFragment() {
        request = "loadIsukehidupan";
    }
}
