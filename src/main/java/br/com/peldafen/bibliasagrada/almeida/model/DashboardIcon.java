package br.com.peldafen.bibliasagrada.almeida.model;

/**
 * One icon of the dashboard grid: its id (saved in the icon order), its drawable, which also
 * selects the job it opens, and its title.
 */
public class DashboardIcon {
    private final int id;
    private final int iconResId;
    private final String title;
    private final boolean selected;
    private final int highlight;

    public DashboardIcon(int id, int iconResId, String title, boolean selected, int highlight) {
        this.id = id;
        this.iconResId = iconResId;
        this.title = title;
        this.selected = selected;
        this.highlight = highlight;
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

    public boolean isSelected() {
        return selected;
    }

    public int getHighlight() {
        return highlight;
    }
}
