package com.syretra.homesmart.model;

import java.util.Comparator;

/**
 * One entry of the room or gadget bar. The image fields hold drawable ids.
 */
public class NavDrawerItem {

    /**
     * Orders items by title using String.compareTo. A null item or title compares as equal to
     * anything. The selection flag is not part of the order, so re-sorting after a tap keeps
     * every item at its position.
     */
    public static Comparator<NavDrawerItem> navDrawerItemComparator = new Comparator<NavDrawerItem>() {
        @Override
        public int compare(NavDrawerItem lhs, NavDrawerItem rhs) {
            if (lhs != null && rhs != null && lhs.getTitle() != null && rhs.getTitle() != null)
                return lhs.getTitle().compareTo(rhs.getTitle());
            else
                return 0;
        }
    };

    private String id;
    private String title;
    private int imgId;
    private int imgIdSelected;
    private int imgIdUnSelected;
    private boolean showNotify;
    private boolean blocked;

    public NavDrawerItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public int getImgIdSelected() {
        return imgIdSelected;
    }

    public void setImgIdSelected(int imgIdSelected) {
        this.imgIdSelected = imgIdSelected;
    }

    public int getImgIdUnSelected() {
        return imgIdUnSelected;
    }

    public void setImgIdUnSelected(int imgIdUnSelected) {
        this.imgIdUnSelected = imgIdUnSelected;
    }

    /**
     * True for the selected (highlighted) item.
     */
    public boolean isShowNotify() {
        return showNotify;
    }

    public void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
