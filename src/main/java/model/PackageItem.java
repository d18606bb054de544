/*
 * Holds the id, name and tag of one frame package category, set once in the constructor and only
 * read through the getters.
 */
package model;

/**
 * A frame package category as listed by the server.
 */
public class PackageItem {
    private final String id;
    private final String name;
    private final String tag;

    public PackageItem(String id, String name, String tag) {
        this.id = id;
        this.name = name;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
