/*
 * Holds the two testament codes as constants; the class cannot be instantiated.
 */
package constants;

/**
 * The two testaments, with the values the book tables store in their "testamento" column.
 */
public final class Testament {

    public static final String OLD = "AT";
    public static final String NEW = "NT";

    private Testament() {
    }
}
