package data;

/** Another name of category.AppCategory. */
public class AppCategory extends category.AppCategory {
    public AppCategory(int id, String name, int iconResId) {
        super(id, name, iconResId);
    }
}
