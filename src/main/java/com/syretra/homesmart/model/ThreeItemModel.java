/*
 * Models one selectable list entry: a selected and an unselected icon id, two titles, a type, a
 * boolean status and an int id. The constructors fill different subsets of these, and any field a
 * constructor skips keeps its Java default: 0 for ints, false for status and null for strings. The
 * static ThreeItemModelComparator orders entries alphabetically by title.
 */
package com.syretra.homesmart.model;

import java.util.Comparator;

public class ThreeItemModel {

    private int iconIdSelected, iconIdUnSelected;
    private String title, title1, type;
    private boolean status;
    private int id;

    public ThreeItemModel() {
    }

    /**
     * Sets only the selected icon and both titles; iconIdUnSelected and id stay 0 and status stays
     * false.
     */
    public ThreeItemModel(int iconIdSelected, String title, String title1) {
        this.iconIdSelected = iconIdSelected;
        this.title = title;
        this.title1 = title1;
    }

    /**
     * Sets type but not id, which stays 0.
     */
    public ThreeItemModel(int iconIdSelected, int iconIdUnSelected, String title, boolean status, String title1, String id, String type) {
        this.iconIdSelected = iconIdSelected;
        this.iconIdUnSelected = iconIdUnSelected;
        this.title = title;
        this.status = status;
        this.title1 = title1;
        this.type = type;
    }

    /**
     * Leaves title1 and type null.
     */
    public ThreeItemModel(int iconIdSelected, int iconIdUnSelected, String title, boolean status, int id) {
        this.iconIdSelected = iconIdSelected;
        this.iconIdUnSelected = iconIdUnSelected;
        this.title = title;
        this.status = status;
        this.id = id;
    }

    /**
     * Leaves type null.
     */
    public ThreeItemModel(int iconIdSelected, int iconIdUnSelected, String title, boolean status, String title1, int id) {
        this.iconIdSelected = iconIdSelected;
        this.iconIdUnSelected = iconIdUnSelected;
        this.title = title;
        this.title1= title1;
        this.status = status;
        this.id = id;
    }


    /**
     * After this constructor, id stays 0 and type stays null.
     */
    public ThreeItemModel(int iconIdSelected, int iconIdUnSelected, String title, boolean status, String title1, String id) {

        this.iconIdSelected = iconIdSelected;
        this.iconIdUnSelected = iconIdUnSelected;
        this.title = title;
        this.status = status;
        this.title1 = title1;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public int getIconIdSelected() {
        return iconIdSelected;
    }

    public void setIconIdSelected(int iconIdSelected) {
        this.iconIdSelected = iconIdSelected;
    }

    public int getIconIdUnSelected() {
        return iconIdUnSelected;
    }

    public void setIconIdUnSelected(int iconIdUnSelected) {
        this.iconIdUnSelected = iconIdUnSelected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }


    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Prints every field, including type and id.
        return "ThreeItemModel{" +
                "iconIdSelected=" + iconIdSelected +
                ", iconIdUnSelected=" + iconIdUnSelected +
                ", title='" + title + '\'' +
                ", status=" + status +
                ", title1='" + title1 + '\'' +
                ", id=" + id +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * Declared as Comparator<? super ThreeItemModel> so it can be passed to Collections.sort or
     * List.sort for a list of ThreeItemModel.
     */
    public static Comparator<? super ThreeItemModel> ThreeItemModelComparator = new Comparator<ThreeItemModel>() {
        @Override
        public int compare(ThreeItemModel lhs, ThreeItemModel rhs) {
            // If either entry or either title is null, the pair counts as equal, so a stable sort
            // keeps such entries in their existing relative order. Otherwise String.compareTo is
            // case-sensitive and puts "Zone" before "bed".
            if (lhs != null && rhs != null && lhs.getTitle() != null && rhs.getTitle() != null)
                return lhs.getTitle().compareTo(rhs.getTitle());
            else
                return 0;
        }
    };
}
