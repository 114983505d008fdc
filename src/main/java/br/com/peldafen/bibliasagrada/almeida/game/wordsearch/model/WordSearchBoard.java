/*
 * Builds a word-search grid once, in the constructor, and then tracks which words the player has
 * found. The constructor normalizes the words, sorts them longest first and calls the backtracking
 * place method. Each attempt has a shared budget of 20000 tried starts; when an attempt fails, the
 * shortest remaining word is dropped and the search starts over. place records each placed word's
 * end cells in ends in the same order as words, so index i of words, ends and found refers to one
 * word; select and the getters read these parallel lists.
 */
package br.com.peldafen.bibliasagrada.almeida.game.wordsearch.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * A word-search puzzle: a rows x cols grid of letters holding the words across, down and
 * diagonally (down-right, up-right); the other cells get random letters. A word is found by a line
 * from its first letter to its last (or back). Words longer than the grid are left out, and so are
 * the shortest words when not all of them can be placed together.
 */
public class WordSearchBoard {
    /** Row and column steps: across, down, diagonal down-right, diagonal up-right. */
    private static final int[][] DIRECTIONS = {{0, 1}, {1, 0}, {1, 1}, {-1, 1}};

    private final int rows;
    private final int cols;
    private final char[][] letters;
    private final List<String> words = new ArrayList<>();
    /**
     * Holds the end cells of each placed word, parallel to words. place adds one entry per placed
     * word and removes it again when that branch backtracks.
     */
    private final List<int[]> ends = new ArrayList<>();
    private final boolean[] found;
    /**
     * Counts the start positions left to try in the current attempt. All recursion levels share
     * it, so once it runs out every level returns null.
     */
    private int budget;

    public WordSearchBoard(int rows, int cols, Collection<String> wordList, Random random) {
        this.rows = rows;
        this.cols = cols;
        for (String word : wordList) {
            word = word.trim().toUpperCase(Locale.ROOT);
            // Words are upper-cased with Locale.ROOT. A word longer than both sides fits no
            // direction: with 10 rows and 12 columns a 13-letter word is skipped, while a
            // 12-letter word can only go across.
            if (!word.isEmpty() && word.length() <= Math.max(rows, cols)) {
                words.add(word);
            }
        }
        // Longest words go first, while the empty grid leaves the most room. The sort is stable,
        // so words of equal length keep their input order.
        words.sort((a, b) -> b.length() - a.length());
        char[][] grid = null;
        while (grid == null) {
            budget = 20000;
            ends.clear();
            grid = place(new char[rows][cols], 0, random);
            if (grid == null) {
                // Removing the last word drops a shortest one. With no words left, place returns
                // the empty grid at once, so the loop ends.
                words.remove(words.size() - 1);
            }
        }
        letters = grid;
        for (char[] row : letters) {
            for (int c = 0; c < cols; c++) {
                // A zero char marks a cell that no word used; such a cell gets a random letter
                // from A to Z.
                if (row[c] == 0) {
                    row[c] = (char) ('A' + random.nextInt(26));
                }
            }
        }
        // Sized only after the word list is final, so its indexes match words and ends.
        found = new boolean[words.size()];
    }

    /** Places words[i..] on a copy of the grid, trying every start and direction in random order. */
    private char[][] place(char[][] grid, int i, Random random) {
        // Every word is placed, so this grid, with all earlier words written in, is the result.
        if (i == words.size()) {
            return grid;
        }
        String word = words.get(i);
        List<int[]> starts = new ArrayList<>();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                for (int[] d : DIRECTIONS) {
                    int endRow = r + d[0] * (word.length() - 1);
                    int endCol = c + d[1] * (word.length() - 1);
                    // The start cell is always inside the grid and no direction decreases the
                    // column. So only the end row, which goes below zero for up-right, and the end
                    // column need checking.
                    if (endRow >= 0 && endRow < rows && endCol < cols) {
                        starts.add(new int[]{r, c, endRow, endCol, d[0], d[1]});
                    }
                }
            }
        }
        // Shuffling the starts makes each word's placement random while the search still tries
        // every start and direction.
        Collections.shuffle(starts, random);
        for (int[] s : starts) {
            if (budget-- <= 0) {
                return null;
            }
            // Each try works on a fresh copy, so a failed or backtracked placement leaves the
            // caller's grid untouched.
            char[][] copy = new char[rows][];
            for (int r = 0; r < rows; r++) {
                copy[r] = grid[r].clone();
            }
            boolean fits = true;
            for (int k = 0; k < word.length() && fits; k++) {
                char cell = copy[s[0] + s[4] * k][s[1] + s[5] * k];
                // Two words may share a cell only if it already holds the same letter.
                fits = cell == 0 || cell == word.charAt(k);
                copy[s[0] + s[4] * k][s[1] + s[5] * k] = word.charAt(k);
            }
            if (fits) {
                ends.add(new int[]{s[0], s[1], s[2], s[3]});
                char[][] done = place(copy, i + 1, random);
                if (done != null) {
                    return done;
                }
                // Later words could not be placed after this position, so its end cells are
                // dropped before the next start is tried.
                ends.remove(ends.size() - 1);
            }
        }
        return null;
    }

    /**
     * Marks and returns the word not yet found that runs from one cell to the other, or null.
     */
    public String select(int row1, int col1, int row2, int col2) {
        for (int i = 0; i < words.size(); i++) {
            int[] e = ends.get(i);
            if (!found[i] && (e[0] == row1 && e[1] == col1 && e[2] == row2 && e[3] == col2
                    || e[0] == row2 && e[1] == col2 && e[2] == row1 && e[3] == col1)) {
                found[i] = true;
                return words.get(i);
            }
        }
        return null;
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }

    public char getLetter(int row, int col) {
        return letters[row][col];
    }

    /** The placed words, longest first. */
    public List<String> getWords() {
        return words;
    }

    /** First and last cell of word i: {row1, col1, row2, col2}. */
    public int[] getEnds(int i) {
        return ends.get(i);
    }

    public boolean isFound(int i) {
        return found[i];
    }

    public int getFoundCount() {
        int count = 0;
        for (boolean f : found) {
            count += f ? 1 : 0;
        }
        return count;
    }
}
