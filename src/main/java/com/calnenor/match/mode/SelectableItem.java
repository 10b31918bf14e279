/*
 * Holds an id, a name and a selected flag that are set only through setters; it has no JSON
 * loader, so callers fill it directly.
 */
package com.calnenor.match.mode;

public class SelectableItem {

    private int id = 0;
    private String name = "";
    private int stats = 1;
    private boolean selected = false;

    public SelectableItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
