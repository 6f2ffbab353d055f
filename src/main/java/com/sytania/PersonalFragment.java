package com.sytania;

/**
 * The PERSONAL articles in SateFragment's paged grid.
 */
public class PersonalFragment extends SateFragment {

    public PersonalFragment() {
        request = "loadPersonal";
    }
}
