package com.syretra.homesmart.fragment;

/**
 * The Home tab of HomeActivity; the page is HomeProfileFragment's.
 */
public class HomeProfilesFragment extends HomeProfileFragment {

}
