/*
 * Translates a stored Protestant book number into the Catholic edition's number. Each block of
 * books gets a fixed offset, equal to the count of deuterocanonical books placed before it.
 * Outside the Catholic edition, or with no context, the number is returned unchanged.
 */
package books;

import android.content.Context;

import config.AppThemeUtils;

/**
 * Book ids. Data files store the Protestant numbering (Livro: 1 to 66); the Catholic edition names
 * its books in the Catholic order (livro_catolico: 1 to 73, with Tobit, Judith, 1 and 2 Maccabees,
 * Wisdom, Sirach and Baruch among the Old Testament books).
 */
public final class BookIndex {

    private BookIndex() {
    }

    /**
     * The id under which a stored book is named: the stored id itself, or in the Catholic edition
     * the same book's place in the Catholic order.
     */
    public static int resolveBookId(Context context, int storedBookId) {
        if (context == null || !AppThemeUtils.isCatholic(context)) {
            return storedBookId;
        }
        if (storedBookId <= 16) {          // Genesis to Nehemiah
            return storedBookId;
        } else if (storedBookId == 17) {   // Esther, after Tobit and Judith
            return 19;
        } else if (storedBookId <= 22) {   // Job to Song of Songs, after 1 and 2 Maccabees
            // E.g. Job, stored as 18, becomes 22.
            return storedBookId + 4;
        } else if (storedBookId <= 25) {   // Isaiah to Lamentations, after Wisdom and Sirach
            return storedBookId + 6;
        }
        // E.g. Ezekiel at 26 becomes 33 and Malachi at 39 becomes 46, while the New Testament, 40
        // to 66, becomes 47 to 73.
        return storedBookId + 7;           // Ezekiel onwards, after Baruch
    }
}
