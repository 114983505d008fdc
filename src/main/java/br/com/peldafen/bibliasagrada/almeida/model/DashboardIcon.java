/*
 * Immutable holder of one dashboard-grid icon. The constructor stores the id, the drawable
 * resource id and the title in final fields, and the getters return them unchanged, so an icon's
 * identity cannot shift after creation.
 */
package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * One icon of the dashboard grid: its id (saved in the icon order), its drawable, which also
 * selects the job it opens, and its title. The grid shows neither the selected flag nor the
 * highlight that the dashboard passes.
 */
public class DashboardIcon {
    private final int id;
    private final int iconResId;
    private final String title;

    public DashboardIcon(int id, int iconResId, String title, boolean selected, int highlight) {
        this.id = id;
        this.iconResId = iconResId;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }
}
