/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.syretra.homesmart.adapter;

public class UserExpandableListAdapter {

}
